/*
 * Public entry points for font loading. fetchTypeface builds a Typeface from resolved FontInfo
 * entries, and queryFontFamily maps a FontRequest and queries it. fetchFontFamily routes one or
 * more requests to a sync or async loader and reports outcomes to a FontResultCallback through a
 * receiver whose Executor posts to the given Handler. FontInfo and FontFamilyResult are immutable
 * holders for query results.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;

import graphics.FontTypefaceFetcher;

import java.util.Collections;
import java.util.List;

public abstract class FontsCompat {

  public static Typeface fetchTypeface(Context context,
                                   CancellationSignal cancellationSignal,
                                   FontInfo[] fonts) {

     // The style is always NORMAL here, so callers of this method cannot choose a style.
      return FontTypefaceFetcher.createFromFontInfo( context, cancellationSignal, fonts,Typeface.NORMAL);
  }


  public static FontFamilyResult queryFontFamily(Context context, CancellationSignal cancellationSignal, FontRequest request) throws PackageManager.NameNotFoundException{

    return  FontRequestFetcher.getFontFamilyResult(context,FontRequestMapper.map(request),cancellationSignal);

  }

  /**
   * With isBlocking, exactly one request is allowed. More than one throws
   * IllegalArgumentException, and an empty list fails on get(0) with IndexOutOfBoundsException.
   * The async path takes the whole list, where later entries serve as fallbacks.
   */
  public static Typeface fetchFontFamily(Context context,
                                        List requests,int style, boolean isBlocking, int timeout, final Handler handler,final FontResultCallback cb){
    // The receiver is built before the branch, so handler must be non-null on both paths.
    // HandlerExecutor rejects a null handler with NullPointerException.
    FontResultReceiver receiver=new FontResultReceiver(cb, FontExecutors.createHandlerExecutor(handler));
    if (isBlocking) {
      if (requests.size() > 1) {
        throw new IllegalArgumentException("Fallbacks with blocking fetches are not supported"
            + " for performance reasons");
      }
      return FontRequestLoader.requestFontSync(context, (FontRequest) requests.get(0), receiver, style, timeout);
    } else {
      return FontRequestLoader.requestFontAsync(context, requests,style, null, receiver);
    }
    }

    public abstract static class FontResultCallback {
    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceRequestFailed(int reason);

  }public static class FontInfo {
    private final Uri uri;
    private final int ttcIndex;
    private final int weight;
    private final boolean italic;
    private final int resultCode;

    public FontInfo( Uri uri,
                    int ttcIndex,
                    int weight,
                    boolean italic,
                    int resultCode) {
      // uri is required: a null uri throws NullPointerException here, so getUri never returns
      // null.
      this.uri = Preconditions.checkNotNull(uri);
      this.ttcIndex = ttcIndex;
      this.weight = weight;
      this.italic = italic;
      this.resultCode = resultCode;
    }

    static FontInfo of( Uri uri,
                               int ttcIndex,
                               int weight,
                               boolean italic,
                               int resultCode) {
      return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
    }

    public int getResultCode() {
      return resultCode;
    }

    public int getTtcIndex() {
      return ttcIndex;
    }

    public Uri getUri() {
      return uri;
    }

    public int getWeight() {
      return weight;
    }

    public boolean isItalic() {
      return italic;
    }
  }

    /**
     * Holds a status code and a list whose elements are FontInfo arrays. The array constructor
     * wraps its single array in a one-element list. List-based results can carry several arrays,
     * and hasFallbacks is true only when there is more than one.
     */
    public static class FontFamilyResult {

        private final int statusCode;
        private final List fonts;

        public FontFamilyResult(int statusCode, FontInfo[] fonts) {
            this.statusCode = statusCode;
            this.fonts = Collections.singletonList(fonts);
        }
        FontFamilyResult(int statusCode, List fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }
        static FontFamilyResult ofList(int statusCode, List fonts) {
            return new FontFamilyResult(statusCode,fonts);
        }
        static FontFamilyResult ofArray(int statusCode, FontInfo[] fonts) {
            return new FontFamilyResult(statusCode,fonts);
        }
        /**
         * Returns the first array in the list; for a result built from an array, this is that same
         * array. An empty list would throw IndexOutOfBoundsException.
         */
        public FontInfo[] getFonts() {
            return (FontInfo[]) fonts.get(0);
        }
        public List getFontList() {
            return fonts;
        }
        public int getStatusCode() {
            return statusCode;
        }

        boolean hasFallbacks() {
            return fonts.size() > 1;
        }
    }

}

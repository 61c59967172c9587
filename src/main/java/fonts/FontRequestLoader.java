/*
 * Runs one Callable that fetches every request's fonts and builds a typeface, then gives its
 * outcome, a Typeface or an Integer reason, to a FontResultReceiver. requestFontSync waits on the
 * calling thread, up to the timeout, for the work on the shared background executor.
 * requestFontAsync posts the same work and returns at once. Both paths use the same load, so their
 * failure reasons match.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.Columns;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import graphics.FontTypefaceFetcher;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads the typeface of font requests on a background thread, either waiting for it up to a
 * timeout or posting it later, and hands the result to the receiver. The first request that gives
 * a typeface wins; the later ones are its fallbacks.
 */
final class FontRequestLoader {
    /**
     * Shared by every load that is not given an executor of its own, and created once with the
     * class.
     */
    private static final ThreadPoolExecutor BACKGROUND = FontExecutors.createBackgroundExecutor(
            "fonts", Process.THREAD_PRIORITY_BACKGROUND, 10000);

    private FontRequestLoader() {
    }

    /** A load that outlasts the timeout fails as a font load error. */
    static Typeface requestFontSync(Context context, FontRequest request, FontResultReceiver receiver,
            int style, int timeout) {
        Object result;
        try {
            // FontRequestMapper wraps the single request in a one-element list, the same shape the
            // async path takes.
            result = FontExecutors.awaitResult(BACKGROUND,
                    load(context, FontRequestMapper.map(request), style), timeout);
        } catch (InterruptedException e) {
            // An interrupted wait becomes a font load error instead of an exception, so the
            // receiver always gets a result.
            result = FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
        }
        return receiver.onResult(result);
    }

    /** Returns null at once; the result reaches the receiver later. A null executor means the loader's own. */
    static Typeface requestFontAsync(Context context, List<FontRequest> requests, int style,
            Executor executor, final FontResultReceiver receiver) {
        // This executor runs only the load; the callback then runs on the receiver's own executor.
        FontExecutors.postResult(executor == null ? BACKGROUND : executor,
                load(context, requests, style), new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        receiver.onResult(result);
                    }
                });
        // Always null, since the typeface exists only once the posted load ends.
        return null;
    }

    /** Gives the typeface, or the Integer reason none was had. */
    private static Callable<Object> load(final Context context, final List<FontRequest> requests,
            final int style) {
        return new Callable<Object>() {
            @Override
            public Object call() {
                FontsCompat.FontFamilyResult family;
                try {
                    family = FontRequestFetcher.getFontFamilyResult(context, requests, null);
                } catch (PackageManager.NameNotFoundException e) {
                    return FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND;
                }
                if (family.getStatusCode() != FontFamilyResult.STATUS_OK) {
                    // Every non-OK status other than wrong certificates counts as a load error,
                    // and any fonts fetched before the failure are dropped.
                    return family.getStatusCode() == FontFamilyResult.STATUS_WRONG_CERTIFICATES
                            ? FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES
                            : FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                }
                // This is the reason reported when no family yields a typeface. A later family
                // whose first font fails overwrites the code an earlier family set.
                int reason = FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                for (Object each : family.getFontList()) {
                    FontsCompat.FontInfo[] fonts = (FontsCompat.FontInfo[]) each;
                    // A provider's result codes 1 to 3 are the failure reasons of the same number.
                    if (fonts.length > 0 && fonts[0].getResultCode() != Columns.RESULT_CODE_OK) {
                        // Example: the first family's first font has result code 2 and the second
                        // family builds no typeface, so the load returns 2.
                        reason = fonts[0].getResultCode();
                        continue;
                    }
                    Typeface typeface = FontTypefaceFetcher.createFromFontInfo(context, null, fonts, style);
                    if (typeface != null) {
                        return typeface;
                    }
                }
                return reason;
            }
        };
    }
}

/*
 * Converts FontsCompat's FontInfo array back into FontsContractCompat's FontInfo, the reverse of
 * the copy made at fetch time, and lets TypefaceCompat build the typeface for the style.
 */
package graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import fonts.FontsCompat;

/**
 * Builds a typeface from fetched fonts through androidx.core's TypefaceCompat, which picks the
 * font nearest the style. Null when none can be read.
 */
public final class FontTypefaceFetcher {
    private FontTypefaceFetcher() {
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsCompat.FontInfo[] fonts, int style) {
        // The copy keeps the array order and each font's result code, and an empty array is passed
        // on empty.
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = new FontsContractCompat.FontInfo(fonts[i].getUri(), fonts[i].getTtcIndex(),
                    fonts[i].getWeight(), fonts[i].isItalic(), fonts[i].getResultCode());
        }
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, infos, style);
    }
}

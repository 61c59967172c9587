/*
 * Runs the provider fetch for each request in turn and copies every result's fonts into
 * FontsCompat's own FontInfo type, so callers deal only with FontsCompat results. The loader calls
 * it from inside its background Callable, since each fetch blocks.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the font provider for each request's fonts through androidx.core's FontsContractCompat.
 * The result holds one FontInfo[] per request, in order, and the status of the first request that
 * did not succeed (with the fonts before it), or STATUS_OK.
 */
final class FontRequestFetcher {
    private FontRequestFetcher() {
    }

    static FontsCompat.FontFamilyResult getFontFamilyResult(Context context, List<FontRequest> requests,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        List<FontsCompat.FontInfo[]> fonts = new ArrayList<>();
        for (FontRequest request : requests) {
            // The same signal goes to every fetch; the loader passes null.
            FontsContractCompat.FontFamilyResult result =
                    FontsContractCompat.fetchFonts(context, cancellationSignal, request);
            if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                // Stops at the first failure. With requests A, B and C where B fails, the result
                // has B's status and only A's fonts, and C is never fetched.
                return FontsCompat.FontFamilyResult.ofList(result.getStatusCode(), fonts);
            }
            FontsContractCompat.FontInfo[] infos = result.getFonts();
            // Copies each font field by field, keeping its result code so the loader can tell why
            // a family gives no typeface.
            FontsCompat.FontInfo[] family = new FontsCompat.FontInfo[infos.length];
            for (int i = 0; i < infos.length; i++) {
                family[i] = FontsCompat.FontInfo.of(infos[i].getUri(), infos[i].getTtcIndex(),
                        infos[i].getWeight(), infos[i].isItalic(), infos[i].getResultCode());
            }
            fonts.add(family);
        }
        return FontsCompat.FontFamilyResult.ofList(FontsContractCompat.FontFamilyResult.STATUS_OK, fonts);
    }
}

/*
 * Asks FontsCompat for a font from a provider authority that does not exist, and checks that the
 * failure callback is called with the provider-not-found reason. Delivery goes through a
 * main-looper handler, so the test sleeps and idles that looper in turns until a result arrives or
 * the wait runs out.
 */
package fonts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontsCompatTest {

    @Test
    public void missingProviderReachesTheCallbackAsItsReason() throws Exception {
        // 0 means no callback yet; 99 marks an unexpected success.
        final int[] reason = {0};
        FontRequest request = new FontRequest("no.such.fonts", "no.such.package", "name=Any",
                Collections.<List<byte[]>>emptyList());
        FontsCompat.fetchFontFamily(RuntimeEnvironment.getApplication(),
                Collections.singletonList(request), 0, false, 0, new Handler(Looper.getMainLooper()),
                new FontsCompat.FontResultCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        reason[0] = 99;
                    }

                    @Override
                    public void onTypefaceRequestFailed(int failure) {
                        reason[0] = failure;
                    }
                });
        // Waits at most 250 × 20 ms = 5 s, idling the main looper each round so that a result
        // posted to the handler is delivered.
        for (int i = 0; i < 250 && reason[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reason passed to onTypefaceRequestFailed is the FontRequestCallback constant.
        assertEquals(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND, reason[0]);
    }
}

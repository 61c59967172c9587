/*
 * Turns a load's raw outcome into a callback. The call is posted to the stored executor, while
 * onResult itself returns at once with the typeface or null.
 */
package fonts;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import java.util.concurrent.Executor;

/**
 * Hands a font load's result to the callback through the executor: a Typeface, or an Integer
 * failure reason (FontRequestCallback's FAIL_REASON_ values). A null result, from a load that
 * threw, is a font load error.
 */
final class FontResultReceiver {
    private final FontsCompat.FontResultCallback callback;
    private final Executor executor;

    FontResultReceiver(FontsCompat.FontResultCallback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /** Returns the typeface, or null when the load failed. */
    Typeface onResult(final Object result) {
        // The callback always goes through the executor, so it runs on the thread the executor
        // picks, not the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (result instanceof Typeface) {
                    callback.onTypefaceRetrieved((Typeface) result);
                } else {
                    callback.onTypefaceRequestFailed(result == null
                            ? FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : (Integer) result);
                }
            }
        });
        // Does not wait for the callback, so a synchronous caller learns the outcome at once.
        return result instanceof Typeface ? (Typeface) result : null;
    }
}

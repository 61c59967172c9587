/*
 * Returns a new Handler on the main looper on each call, so anything posted to it runs on the main
 * thread.
 */
package fonts;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes a handler on the main thread, where background font results are handed back.
 */
final class MainThreadHandler {
    private MainThreadHandler() {
    }

    static Handler create() {
        return new Handler(Looper.getMainLooper());
    }
}

/*
 * Shows short toasts centred on the screen; showMessage only forwards to showToast.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void showMessage(Context context, String s) {
        showToast(context, s);
    }
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

package app.util;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void showMessage(Context context, String s) {
        showToast(context, s);
    }
    public static void showToast(Context paramContext, String paramString) {
        Toast localToast = Toast.makeText(paramContext, paramString, 0);
        localToast.setGravity(17, 0, 0);
        localToast.show();
    }
}

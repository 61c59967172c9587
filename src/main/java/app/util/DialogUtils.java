/*
 * Builds, shows and dismisses dialogs. createLoadingDialog inflates a loading layout, sets its
 * message and returns a centred, full-width dialog that the caller passes to showDialog and later
 * to dismissDialog. Both helpers act only when the dialog is non-null and in the opposite state,
 * so a second call has no further effect.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

public abstract class DialogUtils {
    public static void dismissDialog(Dialog dialog) {
        if ((dialog != null) && (dialog.isShowing()))
            dialog.dismiss();
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate( R.layout.dialog_loading, null);
        // The content view is this inner dialog_view child, not the inflated root, so only that
        // subtree is shown in the dialog.
        LinearLayout dialogView = view.findViewById(R.id.dialog_view);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        Dialog dialog = new Dialog(context, R.style.loading_dialog_style);
        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        // The attributes are changed on a copy from the window and only take effect once
        // setAttributes is called below; the result is full width with content height.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_animation);
        return dialog;
    }

    public static void showDialog(Dialog dialog) {
        if ((dialog != null) && (!dialog.isShowing()))
            dialog.show();
    }
}

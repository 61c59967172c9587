package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

public abstract class DialogUtils {
    public static void dismissDialog(Dialog paramDialog) {
        if ((paramDialog != null) && (paramDialog.isShowing()))
            paramDialog.dismiss();
    }

    public static Dialog createLoadingDialog(Context paramContext, String paramString) {
        View localView = LayoutInflater.from(paramContext).inflate( R.layout.dialog_loading, null);
        LinearLayout localLinearLayout = localView.findViewById(R.id.dialog_view);
        ((TextView) localView.findViewById(R.id.dialog_message)).setText(paramString);
        Dialog localDialog = new Dialog(paramContext, R.style.loading_dialog_style);
        localDialog.setCancelable(true);
        localDialog.setCanceledOnTouchOutside(false);
        localDialog.setContentView(localLinearLayout, new LinearLayout.LayoutParams(-1, -1));
        Window window = localDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -2;
        window.setGravity(17);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_animation);
        return localDialog;
    }

    public static void showDialog(Dialog paramDialog) {
        if ((paramDialog != null) && (!paramDialog.isShowing()))
            paramDialog.show();
    }
}

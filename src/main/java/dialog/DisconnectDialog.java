/*
 * Builds an AlertDialog with a confirmation message and two buttons, and routes each button to one
 * listener method.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import res.R;

/**
 * Asks whether to disconnect the VPN; the listener gets the user's answer and this dialog.
 */
public class DisconnectDialog extends AlertDialog {

    public interface OnActionListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }

    public DisconnectDialog(Activity activity, OnActionListener listener) {
        super(activity);
        setMessage(activity.getString(R.string.disconnect_confirm));
        // Passes this dialog rather than the click's own dialog argument, so the listener always
        // gets the DisconnectDialog. AlertDialog dismisses itself after either button.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.disconnect), (dialog, which) -> listener.onConfirm(this));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> listener.onCancel(this));
    }
}

/*
 * Finds the split tunnelling picker's two option rows and the check sign of each, once after
 * inflation, so a caller reaches them as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import res.R;

/**
 * View binding of layout/dialog_split_tunnelling.xml, the mode picker.
 */
public final class DialogSplitTunnellingBinding {
    private final LinearLayout rootView;
    public final RelativeLayout viaOption;
    public final ImageView viaCheckedSign;
    public final RelativeLayout bypassOption;
    public final ImageView bypassCheckedSign;

    private DialogSplitTunnellingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        viaOption = rootView.findViewById(R.id.viaOption);
        viaCheckedSign = rootView.findViewById(R.id.viaCheckedSign);
        bypassOption = rootView.findViewById(R.id.bypassOption);
        bypassCheckedSign = rootView.findViewById(R.id.bypassCheckedSign);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSplitTunnellingBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container, and the cast needs
        // the layout's root to be a LinearLayout.
        return new DialogSplitTunnellingBinding((LinearLayout) inflater.inflate(R.layout.dialog_split_tunnelling, null, false));
    }
}

/*
 * Inflates the split-tunnelling screen and looks up its back button, mode button and mode text
 * once. The fields then serve all later access.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

/**
 * View binding of layout/activity_split_tunnelling.xml.
 */
public final class ActivitySplitTunnellingBinding {
    private final LinearLayout rootView;
    public final RelativeLayout backButton;
    public final RelativeLayout splitModeButton;
    public final TextView splitModeText;

    private ActivitySplitTunnellingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The views are looked up once; an id missing from the layout leaves its field null for
        // good.
        backButton = rootView.findViewById(R.id.backButton);
        splitModeButton = rootView.findViewById(R.id.splitModeButton);
        splitModeText = rootView.findViewById(R.id.splitModeText);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySplitTunnellingBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root to be a LinearLayout. With no parent, the root's
        // layout parameters are not applied.
        return new ActivitySplitTunnellingBinding((LinearLayout) inflater.inflate(R.layout.activity_split_tunnelling, null, false));
    }
}

/*
 * Inflates the single-container activity layout and exposes its root FrameLayout. The caller
 * passes getRoot to setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import res.R;

/**
 * View binding of layout/activity.xml: the fragment container of a one-fragment activity.
 */
public final class ActivityBinding {
    private final FrameLayout rootView;

    private ActivityBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent means the root's layout parameters from the XML are not
        // applied. The cast requires the root to be a FrameLayout.
        return new ActivityBinding((FrameLayout) inflater.inflate(R.layout.activity, null, false));
    }
}

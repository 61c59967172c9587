/*
 * Keeps the frame's title bar views, the progress overlay and the content container as fields,
 * each found once after inflation. A page's own views go into contentContainer, while progressView
 * and progressBar sit in the same RelativeLayout root that getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

/**
 * View binding of layout/layout.xml, the frame of a BaseBindingFragment: a title bar with a left
 * button and a progress indicator, over the content container.
 */
public final class LayoutBinding {
    private final RelativeLayout rootView;
    public final LinearLayout leftButton;
    public final ImageView leftIcon;
    public final TextView titleText;
    public final FrameLayout progressView;
    public final ProgressBar progressBar;
    public final FrameLayout contentContainer;

    private LayoutBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        leftButton = rootView.findViewById(R.id.left_button);
        leftIcon = rootView.findViewById(R.id.left_icon);
        titleText = rootView.findViewById(R.id.title_text);
        progressView = rootView.findViewById(R.id.progress_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        contentContainer = rootView.findViewById(R.id.content_container);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static LayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout root, so the RelativeLayout cast holds
        // whatever attachToParent is. A given parent still supplies layout params.
        View root = inflater.inflate(R.layout.layout, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws here.
            parent.addView(root);
        }
        return new LayoutBinding((RelativeLayout) root);
    }
}

/*
 * Holds the home screen's views, each found once by id. These are the top buttons, the state image
 * and status text, the connect button with its image and loading animation, and the protocol and
 * line pickers with their labels. Only inflate builds an instance, and getRoot gives the
 * RelativeLayout root for the caller to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import res.R;

/**
 * View binding of layout/fragment_home.xml, the home screen.
 */
public final class FragmentHomeBinding {
    private final RelativeLayout rootView;
    public final TextView mineButton;
    public final TextView telegramButton;
    public final TextView feedbackButton;
    public final ImageView stateImage;
    public final TextView statusText;
    public final ImageView connectImage;
    public final LottieAnimationView loadingAnimation;
    public final Button connectButton;
    public final TextView homeDesc;
    public final LinearLayout protocolButton;
    public final TextView protocolText;
    public final LinearLayout lineButton;
    public final ImageView lineFlag;
    public final TextView lineName;

    /**
     * loadingAnimation is Lottie's LottieAnimationView, so the view under loading_animation must
     * be of that class, or the assignment throws ClassCastException.
     */
    private FragmentHomeBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        mineButton = rootView.findViewById(R.id.mine_button);
        telegramButton = rootView.findViewById(R.id.telegram_button);
        feedbackButton = rootView.findViewById(R.id.feedback_button);
        stateImage = rootView.findViewById(R.id.state_image);
        statusText = rootView.findViewById(R.id.status_text);
        connectImage = rootView.findViewById(R.id.connect_image);
        loadingAnimation = rootView.findViewById(R.id.loading_animation);
        connectButton = rootView.findViewById(R.id.connect_button);
        homeDesc = rootView.findViewById(R.id.home_desc);
        protocolButton = rootView.findViewById(R.id.protocol_button);
        protocolText = rootView.findViewById(R.id.protocol_text);
        lineButton = rootView.findViewById(R.id.line_button);
        lineFlag = rootView.findViewById(R.id.line_flag);
        lineName = rootView.findViewById(R.id.line_name);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the layout's own root, which the cast
        // below needs. Adding it by hand afterwards still keeps the parent's layout params.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // A true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding((RelativeLayout) root);
    }
}

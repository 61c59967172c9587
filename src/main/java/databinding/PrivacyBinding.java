/*
 * Finds the consent screen's two texts and its agree button once after inflation, for the caller
 * to reach as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

/**
 * View binding of layout/privacy.xml, the consent screen.
 */
public final class PrivacyBinding {
    private final LinearLayout rootView;
    public final TextView contentText;
    public final TextView privacyText;
    public final Button agreeButton;

    private PrivacyBinding(LinearLayout rootView) {
        this.rootView = rootView;
        contentText = rootView.findViewById(R.id.content_text);
        privacyText = rootView.findViewById(R.id.privacy_text);
        agreeButton = rootView.findViewById(R.id.agree_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrivacyBinding inflate(LayoutInflater inflater) {
        // With a null parent the root keeps no container layout params, and the cast needs the
        // layout's root to be a LinearLayout.
        return new PrivacyBinding((LinearLayout) inflater.inflate(R.layout.privacy, null, false));
    }
}

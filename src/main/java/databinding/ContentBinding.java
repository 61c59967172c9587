/*
 * Looks up the settings screen's rows and texts once, right after inflation, and keeps them as
 * public fields so callers reach each view by name instead of by id. The constructor is private,
 * so only the static inflate makes an instance. getRoot gives the ScrollView that holds every row,
 * which is the view a caller places in its own hierarchy.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import res.R;

/**
 * View binding of layout/settings.xml, the rows of the settings screen.
 */
public final class ContentBinding {
    private final ScrollView rootView;
    public final TextView uidText;
    public final TextView versionText;
    public final TextView contactText;
    public final RelativeLayout privacyRow;
    public final RelativeLayout termsRow;
    public final RelativeLayout shareRow;
    public final RelativeLayout feedbackRow;
    public final RelativeLayout telegramRow;
    public final RelativeLayout connectTimeRow;
    public final RelativeLayout splitTunnelRow;
    public final TextView splitTunnelText;
    public final RelativeLayout routingModeRow;
    public final TextView routingModeText;

    /**
     * Each findViewById runs only here, so the fields never follow later changes to the tree. An
     * id that is absent from the layout leaves its field null.
     */
    private ContentBinding(ScrollView rootView) {
        this.rootView = rootView;
        uidText = rootView.findViewById(R.id.uid_text);
        versionText = rootView.findViewById(R.id.version_text);
        contactText = rootView.findViewById(R.id.contact_text);
        privacyRow = rootView.findViewById(R.id.privacy_row);
        termsRow = rootView.findViewById(R.id.terms_row);
        shareRow = rootView.findViewById(R.id.share_row);
        feedbackRow = rootView.findViewById(R.id.feedback_row);
        telegramRow = rootView.findViewById(R.id.telegram_row);
        connectTimeRow = rootView.findViewById(R.id.connect_time_row);
        splitTunnelRow = rootView.findViewById(R.id.split_tunnel_row);
        splitTunnelText = rootView.findViewById(R.id.split_tunnel_text);
        routingModeRow = rootView.findViewById(R.id.routing_mode_row);
        routingModeText = rootView.findViewById(R.id.routing_mode_text);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout's own root, which the ScrollView cast
        // needs. The parent, when given, still supplies layout params, and adding the view by hand
        // below gives the same tree as attaching.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            // A true flag needs a non-null parent, or this call throws.
            parent.addView(root);
        }
        return new ContentBinding((ScrollView) root);
    }
}

/*
 * Finds the icon, name and bypass switch inside one app row whose root is a SplitTunnellingItem.
 * Unlike the inflate-based bindings, bind works on a view that already exists.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lannera.melmelix.views.splittunnelling.SplitTunnellingItem;

import res.R;

/**
 * View binding of layout/item_split_tunnelling.xml, one app row.
 */
public final class ItemSplitTunnellingBinding {
    private final SplitTunnellingItem rootView;
    public final ImageView appIcon;
    public final TextView appName;
    public final Switch bypassSwitch;

    private ItemSplitTunnellingBinding(SplitTunnellingItem rootView) {
        this.rootView = rootView;
        appIcon = rootView.findViewById(R.id.app_icon);
        appName = rootView.findViewById(R.id.app_name);
        bypassSwitch = rootView.findViewById(R.id.bypass_switch);
    }

    public SplitTunnellingItem getRoot() {
        return rootView;
    }

    public static ItemSplitTunnellingBinding bind(View rootView) {
        // The cast throws ClassCastException unless the view is a SplitTunnellingItem.
        return new ItemSplitTunnellingBinding((SplitTunnellingItem) rootView);
    }
}

/*
 * Finds the views of one server-line row whose root is a LineListItem: the flag, the name, the
 * description and the selected mark. bind works on a row that already exists and looks each view
 * up once.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.melmelix.views.line.LineListItem;

import res.R;

/**
 * View binding of layout/line_list_item.xml, one server-line row.
 */
public final class LineListItemBinding {
    private final LineListItem rootView;
    public final LinearLayout itemLayout;
    public final ImageView flagImage;
    public final TextView lineName;
    public final TextView lineDesc;
    public final ImageView selectedMark;

    private LineListItemBinding(LineListItem rootView) {
        this.rootView = rootView;
        itemLayout = rootView.findViewById(R.id.item_layout);
        flagImage = rootView.findViewById(R.id.flag_image);
        lineName = rootView.findViewById(R.id.line_name);
        lineDesc = rootView.findViewById(R.id.line_desc);
        selectedMark = rootView.findViewById(R.id.selected_mark);
    }

    public LineListItem getRoot() {
        return rootView;
    }

    public static LineListItemBinding bind(View rootView) {
        // Throws ClassCastException unless the view is a LineListItem.
        return new LineListItemBinding((LineListItem) rootView);
    }
}

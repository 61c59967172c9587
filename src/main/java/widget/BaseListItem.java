/*
 * A list row view whose bindItem forwards each item straight to bindData, which subclasses
 * override to fill the row.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of a list row inflated by BaseListAdapter, which hands it its item through bindItem.
 */
public class BaseListItem extends LinearLayout {

    public BaseListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void bindItem(Object item) {
        bindData(item);
    }

    /**
     * Empty here, so a row that does not override it shows nothing for its item.
     */
    protected void bindData(Object item) {
    }
}

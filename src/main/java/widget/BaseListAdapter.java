/*
 * Adapts a raw List to a RecyclerView: every row comes from the same layout, and each row's root
 * binds its own item.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a list of items, each in a row inflated from one layout whose root is a BaseListItem.
 * The list may be null until setItems is called.
 */
public class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int layout;
    private List items;

    public BaseListAdapter(Context context, int layout, List items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    public void setItems(List items, boolean notify) {
        this.items = items;
        if (notify) {
            // With notify false the caller must call refresh later, or the list keeps showing the
            // old rows.
            refresh();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Inflating
        // without attaching lets RecyclerView add the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    /**
     * The row root must be a BaseListItem, or the cast throws. items is non-null here, because a
     * null list reports zero rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseListItem) holder.itemView).bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

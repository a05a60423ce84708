/*
 * Shows a flat list of ClickableRow, one row per position. Each row's type picks the view type and
 * holder, and binding makes the row its own click listener. Appends, moves and clears change items
 * in place before sending the matching RecyclerView notification. notifyChanged,
 * notifyItemsChanged and refreshItems all end in notifyDataSetChanged.
 */
package app.sections;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.rowtype.BaseViewHolder;
import app.rowtype.RowType;
import app.rows.ClickableRow;


public class ItemListAdapter extends RecyclerView.Adapter implements ItemDataAdapter {
    /**
     * This is the caller's list itself, not a copy, so the caller's edits show after a notify
     * call; TaggedItemListAdapter sets it again.
     */
    public ArrayList items;
    public final Context context;

    public ItemListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final ClickableRow getItem(int position) {
        // An out-of-range position gives null; getItemViewType and onBindViewHolder use the result
        // without a null check, so they need valid positions.
        if (position >= 0 && position < this.items.size()) {
            return (ClickableRow) this.items.get(position);
        }
        return null;
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        // Removes first, so toPosition indexes the shortened list: moving [A,B,C,D] from 0 to 2
        // gives [B,C,A,D], the move that notifyItemMoved reports.
        ClickableRow item = (ClickableRow) this.items.remove(fromPosition);
        this.items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /** Same as notifyDataChanged. */
    public final void notifyChanged() {
        notifyDataChanged();
    }

    /** Same as notifyDataChanged. */
    public final void notifyItemsChanged() {
        notifyDataChanged();
    }

    /** Same as notifyDataChanged. */
    public final void refreshItems() {
        notifyDataChanged();
    }

    @Override
    public final void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The resource id goes back through RowType.fromResId in onCreateViewHolder.
        return getItem(position).type.resId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClickableRow row = getItem(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            baseHolder.bind(this.context, row);
            baseHolder.itemView.setEnabled(row.enabled);
            baseHolder.itemView.setClickable(true);
            baseHolder.itemView.setOnClickListener(row);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowType.createHolder(RowType.fromResId(viewType), this.context, parent);
    }

    public final void appendItems(List items) {
        // New rows start at the old size: 5 items plus 3 notify positions 5 to 7 as inserted and
        // changed.
        int pos = this.items.size();
        int count = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(pos, count);
        notifyItemRangeChanged(pos, count);
    }

    /** Empties the list before it is filled again, so rows appended next start at 0. */
    public final void initItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /** Redraws the row at position, e.g. after its display mode changed. */
    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final void addItems(List items) {
        appendItems(items);
    }
}

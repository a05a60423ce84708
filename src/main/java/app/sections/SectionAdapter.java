/*
 * Shows a list of sections in which a ConditionalListRow section can expand to show its children.
 * visibleItems is the flat list RecyclerView sees, rebuilt from sections: each section, followed
 * by its children only when it is a ConditionalListRow with visible set. Clicking such a header
 * flips visible, rebuilds and notifies; other rows are their own click listeners. Binding tags
 * each view, and any ButtonRowHolder buttons, with its position.
 */
package app.sections;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.rowtype.BaseViewHolder;
import app.rowtype.ButtonRowHolder;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ConditionalListRow;

import app.rowtype.SwatchActionListener;


public final class SectionAdapter extends RecyclerView.Adapter implements View.OnClickListener, ItemDataAdapter {
    public SwatchActionListener stateHolder;
    /**
     * Derived from sections; moveItem reorders only this list, so the next rebuild restores the
     * order of sections.
     */
    public final ArrayList visibleItems;
    public final ArrayList sections;
    public final Context context;

    public SectionAdapter(Context context, ArrayList sections) {
        this.context = context;
        this.sections = sections;
        this.visibleItems = new ArrayList();
        rebuildVisibleItems();
    }

    @Override
    public final void notifyDataChanged() {
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    @Override
    public final ClickableRow getItem(int position) {
        if (position >= 0 && position < this.visibleItems.size()) {
            return (ClickableRow) this.visibleItems.get(position);
        }
        return null;
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        ClickableRow item = (ClickableRow) this.visibleItems.remove(fromPosition);
        this.visibleItems.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The row type's resource id is the view type, mapped back in onCreateViewHolder.
        return getItem(position).type.resId;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClickableRow row = getItem(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            baseHolder.bind(this.context, row);
            baseHolder.itemView.setEnabled(row.enabled);
            baseHolder.itemView.setClickable(true);
            // Headers go through onClick here so the adapter can rebuild visibleItems; other rows
            // handle the click themselves.
            if (row instanceof ConditionalListRow) {
                baseHolder.itemView.setOnClickListener(this);
            } else {
                baseHolder.itemView.setOnClickListener(row);
            }
            if (holder instanceof ButtonRowHolder) {
                ButtonRowHolder buttonHolder = (ButtonRowHolder) holder;
                // Both buttons carry the row position, and stateHolder is read at bind time, so
                // set stateHolder before rows are bound.
                buttonHolder.addButton.setTag(Integer.valueOf(position));
                buttonHolder.removeButton.setTag(Integer.valueOf(position));
                buttonHolder.listener = this.stateHolder;
            }
        }
        // onClick reads this Integer to find the row; it is the position at bind time.
        holder.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowType.createHolder(RowType.fromResId(viewType), this.context, parent);
    }

    @Override
    public final void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        ClickableRow item = (ClickableRow) this.visibleItems.get(position);
        if (item instanceof ConditionalListRow) {
            ConditionalListRow conditionalRow = (ConditionalListRow) item;
            if (conditionalRow.visible) {
                conditionalRow.visible = false;
                // visibleItems is rebuilt before notifying, so the item count already matches. For
                // example, for a header at 2 with 3 children, collapsing reports 2 changed and 3
                // to 5 removed, and expanding reports 3 to 5 inserted.
                rebuildVisibleItems();
                notifyItemChanged(position);
                notifyItemRangeRemoved(position + 1, conditionalRow.children.size());
                notifyItemRangeChanged(position + 1, conditionalRow.children.size());
                return;
            }
            conditionalRow.visible = true;
            rebuildVisibleItems();
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, conditionalRow.getChildCount());
            notifyItemRangeChanged(position + 1, conditionalRow.getChildCount());
        }
    }

    /**
     * Children of sections that are not ConditionalListRow never appear here.
     */
    public final void rebuildVisibleItems() {
        this.visibleItems.clear();
        for (int i = 0; i < this.sections.size(); i++) {
            ClickableRow section = (ClickableRow) this.sections.get(i);
            this.visibleItems.add(section);
            if (section instanceof ConditionalListRow) {
                ConditionalListRow sectionHeader = (ConditionalListRow) section;
                if (sectionHeader.visible) {
                    for (int j = 0; j < sectionHeader.getChildCount(); j++) {
                        this.visibleItems.add(sectionHeader.getChild(j));
                    }
                }
            }
        }
    }
}

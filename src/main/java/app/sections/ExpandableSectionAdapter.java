/*
 * Shows sections and their children as one flat RecyclerView list. Rows come from the sections
 * list, or, once source is set, from an ExpandableDataSource. In that case sections are fetched
 * into sectionCache, and children into each section's children list, the first time they are
 * needed. flatItems maps each adapter position to an ItemPosition and is rebuilt when counts
 * change. Binding tags each view with its ItemPosition so that onClick can find the row again.
 * Clicks on expandable ConditionalListRow headers toggle visible; other clicks go to
 * childClickListener or to the row.
 */
package app.sections;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.rows.ClickableRow;
import app.rows.ConditionalListRow;
import app.rows.ListRow;


import app.rowtype.BaseViewHolder;
import app.rowtype.RowType;

public class ExpandableSectionAdapter extends RecyclerView.Adapter implements View.OnClickListener, ItemDataAdapter {
    public ChildClickListener childClickListener;
    public final Context context;
    public ItemBindListener bindListener;
    /**
     * One ItemPosition per adapter position, each header followed by its children: sections with 2
     * and 1 children give (0,-1), (0,0), (0,1), (1,-1), (1,0).
     */
    public final ArrayList flatItems;
    /**
     * Sections fetched from source, keyed by section index; notifyDataChanged empties it when a
     * source is set.
     */
    public final SparseArray sectionCache;
    public final ArrayList sections;
    /**
     * When null, counts come from sections; when set, counts come from it and it supplies sections
     * and children that are missing locally.
     */
    public ExpandableDataSource source;

    public ExpandableSectionAdapter(Context context) {
        this.context = context;
        this.sectionCache = new SparseArray();
        this.sections = new ArrayList();
        this.flatItems = new ArrayList();
        // The source is still null here, so the first flatItems come from sections alone.
        rebuildFlatItems();
    }

    public ExpandableSectionAdapter(Context context, ArrayList sections) {
        this.context = context;
        this.sectionCache = new SparseArray();
        this.sections = sections;
        this.flatItems = new ArrayList();
        rebuildFlatItems();
    }

    public final int getSectionCount() {
        if (this.source != null) {
            return this.source.getSectionCount2();
        }
        return this.sections.size();
    }

    public final int getChildCountAt(int groupIndex) {
        if (this.source != null) {
            return this.source.getChildCount(groupIndex);
        }
        return ((ListRow) this.sections.get(groupIndex)).getChildCount();
    }

    /**
     * Counts one slot for each earlier header plus its children, then adds the header and the
     * child offset. With section 0 holding 2 children, target (1,0) goes 0, then 2, then 3 for
     * header 1, then 4. A negative groupIndex returns -1.
     */
    public final int getFlatPosition(ItemPosition target) {
        int position = -1;
        for (int i = 0; i <= target.groupIndex; i++) {
            position++;
            if (i == target.groupIndex) {
                if (target.childIndex != -1) {
                    position += target.childIndex + 1;
                }
                return position;
            }
            position += getChildCountAt(i);
        }
        return position;
    }

    public final ItemPosition getFlatItem(int position) {
        if (position < 0 || position >= this.flatItems.size()) {
            return null;
        }
        return (ItemPosition) this.flatItems.get(position);
    }

    public final void rebuildFlatItems() {
        this.flatItems.clear();
        int sectionCount = getSectionCount();
        for (int g = 0; g < sectionCount; g++) {
            this.flatItems.add(new ItemPosition(g));
            int childCount = getChildCountAt(g);
            for (int c = 0; c < childCount; c++) {
                this.flatItems.add(new ItemPosition(g, c));
            }
        }
    }

    @Override
    public final void notifyDataChanged() {
        // With a source, cached sections and the sections list are dropped so rows are fetched
        // again; without one, the sections list is kept and only positions are rebuilt.
        if (this.source != null) {
            this.sectionCache.clear();
            this.sections.clear();
        }
        rebuildFlatItems();
        notifyDataSetChanged();
    }

    @Override
    public final ClickableRow getItem(int position) {
        ClickableRow row;
        ItemPosition pos = getFlatItem(position);
        if (pos == null) {
            return null;
        }
        ListRow group = getOrCreateSection(pos.groupIndex);
        if (pos.childIndex == -1) {
            row = group;
        } else {
            row = getOrCreateChild(pos);
        }
        return row;
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
    }

    @Override
    public final int getItemCount() {
        return this.flatItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type's layout resource id serves as the view type; onCreateViewHolder turns it
        // back into a RowType.
        ItemPosition pos = (ItemPosition) this.flatItems.get(position);
        ListRow group = getOrCreateSection(pos.groupIndex);
        if (pos.childIndex == -1) {
            return group.type.resId;
        }
        return getOrCreateChild(pos).type.resId;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPos) {
        ClickableRow row;
        ItemPosition pos = getFlatItem(flatPos);
        row = getItem(flatPos);
        if (this.bindListener != null) {
            this.bindListener.bindItem(row);
        }
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            baseHolder.bind(this.context, row);
            baseHolder.itemView.setEnabled(row.enabled);
            baseHolder.itemView.setClickable(true);
            baseHolder.itemView.setOnClickListener(this);
        }
        // onClick reads this ItemPosition back, so the tag is set for every holder, not only
        // BaseViewHolder ones.
        holder.itemView.setTag(pos);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowType.createHolder(RowType.fromResId(viewType), this.context, parent);
    }

    @Override
    public final void onClick(View view) {
        ItemPosition pos = (ItemPosition) view.getTag();
        ListRow group = getOrCreateSection(pos.groupIndex);
        if (pos.childIndex == -1) {
            // Headers that are not SECTION_EXPANDABLE handle their own click; expandable headers
            // that are not ConditionalListRow do nothing.
            if (group.type != RowType.SECTION_EXPANDABLE) {
                group.onRowClick(group, view);
                return;
            }
            if (group instanceof ConditionalListRow) {
                ConditionalListRow headerRow = (ConditionalListRow) group;
                // Taken from the current counts; a header's position depends only on earlier
                // sections, so it stays valid after the rebuild.
                int flatPosition = getFlatPosition(pos);
                if (headerRow.visible) {
                    headerRow.visible = false;
                    // flatItems is rebuilt before notifying, so RecyclerView already sees the new
                    // item count. For example, for a header at 4 with 3 children, item 4 changes
                    // and items 5 to 7 are removed.
                    rebuildFlatItems();
                    notifyItemChanged(flatPosition);
                    notifyItemRangeRemoved(flatPosition + 1, headerRow.children.size());
                    notifyItemRangeChanged(flatPosition + 1, headerRow.children.size());
                    return;
                }
                headerRow.visible = true;
                rebuildFlatItems();
                notifyItemChanged(flatPosition);
                notifyItemRangeInserted(flatPosition + 1, headerRow.getChildCount());
                notifyItemRangeChanged(flatPosition + 1, headerRow.getChildCount());
                return;
            }
            return;
        }
        ClickableRow child = getOrCreateChild(pos);
        if (this.childClickListener != null) {
            this.childClickListener.onChildClick(this, child, pos);
        } else {
            child.onRowClick(child, view);
        }
    }

    public final void appendSections(List sections) {
        int before = this.sections.size();
        int after = sections.size();
        this.sections.addAll(sections);
        // Rebuilt before notifying so the item count already includes the new rows.
        rebuildFlatItems();
        notifyItemRangeInserted(before, after);
        notifyItemRangeChanged(before, after);
    }

    public final void clearAll() {
        this.sections.clear();
        this.flatItems.clear();
        notifyDataSetChanged();
    }

    public final ClickableRow getOrCreateChild(ItemPosition pos) {
        ListRow section = getOrCreateSection(pos.groupIndex);
        ClickableRow child = section.getChild(pos.childIndex);
        // A null child has not been fetched yet, so source supplies it.
        if (child == null) {
            child = this.source.getChild(pos);
            // It takes its own index; earlier places that are not fetched yet hold null.
            while (section.children.size() < pos.childIndex) {
                section.addChild(null);
            }
            // For example, with 1 stored child and childIndex 3, slots 1 and 2 are padded with
            // null and the child is appended at 3; a slot that was already padded is replaced
            // instead.
            if (pos.childIndex < section.children.size()) {
                section.children.set(pos.childIndex, child);
            } else {
                section.addChild(child);
            }
        }
        return child;
    }

    public final ListRow getOrCreateSection(int groupIndex) {
        ListRow group = null;
        // An index outside sections, or a null entry, falls through to sectionCache and then to
        // source, whose result is cached for later calls.
        if (groupIndex >= 0 && groupIndex < this.sections.size()) {
            group = (ListRow) this.sections.get(groupIndex);
        }
        if (group == null) {
            group = (ListRow) this.sectionCache.get(groupIndex);
        }
        if (group == null) {
            group = this.source.getSection(groupIndex);
            this.sectionCache.put(groupIndex, group);
        }
        return group;
    }

    public int getChildCount(int groupIndex) {
        return getChildCountAt(groupIndex);
    }
}

/*
 * Carries the state of one fill pass: the available space, the layout direction, and offset, the
 * adapter position of the next item, which steps by itemDirection. nextView hands out views either
 * from scrapList, when it is set, or from the recycler by position. With a scrap list, it returns
 * only a view that is not removed and whose layout position equals offset. It then moves offset to
 * the nearest later scrap position, or to -1 when none is left.
 */
package layout;

import android.view.View;

import java.util.List;

public final class LayoutState {
    public int available;
    public int currentPosition;
    public int itemDirection;
    public int offset;
    public int extra;
    public int itemCount;
    public int layoutDirection;
    public List scrapList;
    public int pageSize;
    public int scrollingOffset;
    public boolean infinite;
    public boolean recycle;

    // Moves the offset to the closest scrap view ahead in item direction, or -1 if there is none.
    public final void updateScrapOffset(View excluding) {
        int size = this.scrapList.size();
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < size; ++i) {
            View view = ((RecyclerHolder) this.scrapList.get(i)).itemView;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // The view just returned and any removed holders are skipped.
            if (view == excluding || lp.viewHolder.isRemoved()) continue;
            // Multiplying by itemDirection turns distance into steps ahead in the fill direction.
            // Offset 5, direction -1 and position 3 give a distance of 2.
            int distance = (lp.viewHolder.getLayoutPosition() - this.offset) * this.itemDirection;
            if (distance < 0 || distance >= nearestDistance) continue;
            nearest = view;
            nearestDistance = distance;
            // A distance of 0 cannot be beaten, so the search stops there.
            if (distance != 0) continue;
            break;
        }
        this.offset = nearest == null ? -1 : ((LayoutParams) nearest.getLayoutParams()).viewHolder.getLayoutPosition();
    }

    public final View nextView(ViewRecycler recycler) {
        View view;
        if (this.scrapList != null) {
            View matched = null;
            int size = this.scrapList.size();
            for (int i = 0; i < size; ++i) {
                View scrapView = ((RecyclerHolder) this.scrapList.get(i)).itemView;
                LayoutParams lp = (LayoutParams) scrapView.getLayoutParams();
                if (lp.viewHolder.isRemoved() || this.offset != lp.viewHolder.getLayoutPosition()) continue;
                matched = scrapView;
                break;
            }
            view = matched;
            if (matched == null) {
                // When no scrap view sits at offset, null is returned and offset is left
                // unchanged.
                return null;
            }
            this.updateScrapOffset(matched);
            return view;
        }
        // Without a scrap list, the recycler supplies the view for offset, and offset then steps
        // by itemDirection.
        View bindingView = recycler.getViewHolderForPosition(this.offset, Long.MAX_VALUE).itemView;
        this.offset += this.itemDirection;
        return bindingView;
    }
}

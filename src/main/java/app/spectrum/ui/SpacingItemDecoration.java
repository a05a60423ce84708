/*
 * Item decoration that clears the left offset of the first item and the right offset of the last.
 * kind is stored, but every value takes the same branch.
 */
package app.spectrum.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int kind;

    public SpacingItemDecoration(int kind) {
        this.kind = kind;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (kind) {
            default:
                super.getItemOffsets(outRect, view, parent, state);
                // With state.getItemCount() of 5, position 0 loses its left offset and position 4
                // its right.
                final int position = parent.getChildViewHolder(view).getAbsoluteAdapterPosition();
                if (position == 0)
                    outRect.left = 0;
                if (position == state.getItemCount() - 1)
                    outRect.right = 0;
                break;
        }
    }
}

package app.color.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sections.ItemDataAdapter;

import com.epson.spectrometer.R;

import java.util.WeakHashMap;

/**
 * Item touch callback that restores item views after a gesture.
 */
public final class SwipeCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    public final PaletteFragment2 fragment;

    public int swipeDirs;

    public SwipeCallback(PaletteFragment2 fragment) {
        this.fragment = fragment;

        swipeDirs = 51;
    }

    /**
     * 恢复条目视图:还原保存的高度值,清除标记,重置位移并恢复为完全不透明.
     *
     * @param holder The ViewHolder which should be cleared
     */
    public final void clearView(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        // Only a Float saved earlier under this tag is restored. A missing tag or one of another
        // type is skipped.
        if (tag instanceof Float) {
            float originalTranslationZ = (Float) tag;
            androidx.core.view.ViewCompat.setElevation(itemView, originalTranslationZ);
        }

        // The tag is cleared so that a later gesture does not restore a stale value.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, (Object) null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        holder.itemView.setAlpha(1.0f);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        clearView(holder);
    }

    /** Rows are dragged in the directions of swipeDirs (up, down, start, end); none swipe away. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(swipeDirs, 0);
    }

    /** A dragged row takes the place of the row it is dropped on, in the list adapter. */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        ((ItemDataAdapter) recyclerView.getAdapter()).moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

}

package app.color.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

import java.util.WeakHashMap;

/**
 * Item touch callback that restores item views after a gesture.
 */
public final class SwipeCallback extends v0.s_2 {
    public final PaletteFragment2 fragment;

    public int swipeDirs;

    public SwipeCallback(PaletteFragment2 fragment) {
        this.fragment = fragment;

        this.a = -1;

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
            WeakHashMap tagMap = Q.T_2.a;
            Q.K_2.j(itemView, originalTranslationZ);
        }

        // The tag is cleared so that a later gesture does not restore a stale value.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, (Object) null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        holder.itemView.setAlpha(1.0f);
    }

}

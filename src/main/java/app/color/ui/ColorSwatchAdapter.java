/*
 * Behaves as ItemListAdapter, but after normal binding it tags each BaseViewHolder's item view
 * with its adapter position, so code holding only the view can read the row index back with
 * getTag.
 */
package app.color.ui;

import android.content.Context;

import java.util.ArrayList;

import app.rowtype.BaseViewHolder;
import app.sections.ItemListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class ColorSwatchAdapter extends ItemListAdapter {
    public ColorSwatchAdapter(Context context, ArrayList rows) {
        super(context, rows);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Other holder types stay untagged, and the tag is a boxed Integer.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).itemView.setTag(position);
        }
    }
}

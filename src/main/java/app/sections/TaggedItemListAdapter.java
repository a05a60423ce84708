/*
 * ItemListAdapter that also wires ButtonRowHolder rows: both buttons are tagged with the row
 * position and given colorStyle as their listener, while other binding works as in the parent.
 */
package app.sections;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.rowtype.BaseViewHolder;
import app.rowtype.ButtonRowHolder;
import app.rows.ClickableRow;


import app.rowtype.SwatchActionListener;

public final class TaggedItemListAdapter extends ItemListAdapter {
    public final Context context2;
    public SwatchActionListener colorStyle;

    public TaggedItemListAdapter(Context context, ArrayList items) {
        super(context, items);
        this.context2 = context;
        this.items = items;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClickableRow row = getItem(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            baseHolder.bind(this.context2, row);
            baseHolder.itemView.setEnabled(row.enabled);
            baseHolder.itemView.setClickable(true);
            baseHolder.itemView.setOnClickListener(row);
        }
        // Checked apart from the BaseViewHolder branch, so the button wiring runs whichever way
        // that check went.
        if (holder instanceof ButtonRowHolder) {
            ButtonRowHolder buttonHolder = (ButtonRowHolder) holder;
            buttonHolder.addButton.setTag(Integer.valueOf(position));
            buttonHolder.removeButton.setTag(Integer.valueOf(position));
            // colorStyle is read at bind time; rows bound before it is set keep the older listener
            // until they are rebound.
            buttonHolder.listener = this.colorStyle;
        }
    }
}

/*
 * Abstract RecyclerView row holder that each holder below extends. Subclasses look up their views
 * in the constructor, and an adapter fills any of them through the single bind call.
 */
package app.rowtype;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.rows.ClickableRow;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public abstract void bind(Context context, ClickableRow item);

    public BaseViewHolder(View v) {
        super(v);
    }
}

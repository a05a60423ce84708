/*
 * Base for list rows: it keeps a RowType, an enabled flag and a payload object in tag, and routes
 * view clicks to onRowClick.
 */
package app.rows;

import android.view.View;

import app.rowtype.RowType;

import java.io.Serializable;

public abstract class ClickableRow implements View.OnClickListener, Serializable {

    public Object tag;

    public RowType type;
    public boolean enabled = true;

    public ClickableRow(RowType type) {
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        // onClick is final, so subclasses react to clicks only by overriding onRowClick, which
        // does nothing by default.
        onRowClick(this, v);
    }

    public void onRowClick(ClickableRow row, View view){
    }

    /** The data the row's holder shows, kept in tag. */
    public Object getPayload() {
        return tag;
    }

    public void setPayload(Object payload) {
        tag = payload;
    }
}

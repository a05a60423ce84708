/*
 * Row with title, summary, value and span/offset fields. Its checked-change callback is final and
 * forwards to onToggled, which does nothing by default.
 */
package app.rows;

import android.widget.CompoundButton;

import app.rowtype.RowType;

public class ToggleRow extends ClickableRow implements CompoundButton.OnCheckedChangeListener {
    public String title;
    public String summary;
    public int value;
    public boolean checkedState;
    public int span = 1;
    public int offset = 0;

    public ToggleRow(RowType type) {
        super(type);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // This forwarding does not touch checkedState.
        onToggled(this, checked);
    }

    public void onToggled(ToggleRow row, boolean checked){
    }
}

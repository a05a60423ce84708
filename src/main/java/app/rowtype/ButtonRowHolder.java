/*
 * Binds a SwitchRow into a list row that has a title, a check icon and two optional image buttons.
 * The constructor looks up the child views once. bind sets the title text and dims it for disabled
 * rows, then shows or hides each button from the row's flags. Each visible button gets a fresh
 * click handler, and each hidden one has its handler removed. Rows of any other type are ignored.
 */
package app.rowtype;

import app.rows.ClickableRow;
import app.rows.SwitchRow;
import app.spectrum.ui.SpectrumClickHandler;
import app.ui2.ClickRouter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ButtonRowHolder extends BaseViewHolder {
    public final ImageButton addButton;
    public final ImageView iconView;
    public SwatchActionListener listener;
    public final ImageButton removeButton;
    public final TextView titleText;

    public ButtonRowHolder(View itemView) {
        super(itemView);
        itemView.findViewById(2131231772);
        this.titleText = (TextView) itemView.findViewById(2131231690);
        this.iconView = (ImageView) itemView.findViewById(2131231167);
        this.addButton = (ImageButton) itemView.findViewById(2131231146);
        this.removeButton = (ImageButton) itemView.findViewById(2131231145);
    }

    /**
     * Null-safe, so a layout without that view is skipped. 0 is View.VISIBLE and 8 is View.GONE.
     */
    public static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    // app.rowtype.BaseViewHolder
    public final void bind(Context context, ClickableRow row) {
        if (!(row instanceof SwitchRow)) {
            return;
        }
        SwitchRow switchRow = (SwitchRow) row;
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(switchRow.title);
            // Enabled rows draw at full opacity and disabled ones at 40 percent.
            textView.setAlpha(switchRow.enabled ? 1.0f : 0.4f);
        }
        if (switchRow.checkedState) {
            setVisible(this.iconView, 0);
        } else {
            setVisible(this.iconView, 8);
        }
        View view = this.addButton;
        if (view != null) {
            if (switchRow.selectable) {
                setVisible(view, 0);
                // A new handler is created on every bind, so it always refers to this holder as it
                // is currently bound.
                view.setOnClickListener(new SpectrumClickHandler(this, 15));
            } else {
                setVisible(view, 8);
                // The holder is reused for other rows, so clearing the listener stops a hidden
                // button from keeping a handler from an earlier binding.
                view.setOnClickListener(null);
            }
        }
        View view2 = this.removeButton;
        if (view2 != null) {
            if (switchRow.highlighted) {
                setVisible(view2, 0);
                view2.setOnClickListener(new ClickRouter(this, 9));
            } else {
                setVisible(view2, 8);
                view2.setOnClickListener(null);
            }
        }
    }
}

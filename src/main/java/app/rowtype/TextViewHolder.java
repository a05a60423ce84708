/*
 * Binds single-text rows, where the view type picks both the TextView id the constructor looks up
 * and the row class bind reads from. Type 0 shows a LabelRow's text, 1 a BaseTextRow's text, 2 a
 * ToggleRow's summary, and 3 a SampleColorRow's color in hex. Any other type shows a
 * MeasurementRow's tag when that tag is a String. A row of the wrong class leaves the previous
 * text in place.
 */
package app.rowtype;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.epson.spectrometer.R;

import app.rows.BaseTextRow;
import app.rows.ClickableRow;
import app.rows.LabelRow;
import app.rows.MeasurementRow;
import app.rows.SampleColorRow;
import app.rows.ToggleRow;

public final class TextViewHolder extends BaseViewHolder {
    public final int viewType;
    public final TextView textView;

    @Override
    public final void bind(Context context, ClickableRow clickableRow) {
        switch (viewType) {
            default:
                if (clickableRow instanceof MeasurementRow) {
                    Object tag = ((MeasurementRow) clickableRow).tag;
                    // A tag that is not a String, including null, leaves the text unchanged.
                    if (tag instanceof String) {
                        textView.setText((String) tag);
                    }
                    break;
                }
                break;
            case 3:
                if (clickableRow instanceof SampleColorRow) {
                    // The text is "#" followed by whatever toHex returns for the row's color.
                    textView.setText("#" + ((SampleColorRow) clickableRow).color.toHex());
                }
                break;
            case 2:
                if (clickableRow instanceof ToggleRow) {
                    ToggleRow toggleRow = (ToggleRow) clickableRow;
                    TextView tv = this.textView;
                    if (tv != null) {
                        tv.setText(toggleRow.summary);
                    }
                }
                break;
            case 1:
                if (clickableRow instanceof BaseTextRow) {
                    BaseTextRow baseTextRow = (BaseTextRow) clickableRow;
                    TextView tv = this.textView;
                    if (tv != null) {
                        tv.setText(baseTextRow.text);
                    }
                }
                break;
            case 0:
                if (clickableRow instanceof LabelRow) {
                    LabelRow labelRow = (LabelRow) clickableRow;
                    TextView tv = this.textView;
                    if (tv != null) {
                        tv.setText(labelRow.text);
                    }
                }
                break;
        }
    }

    public TextViewHolder(View v, int viewType) {
        super(v);
        this.viewType = viewType;
        switch (viewType) {
            // Type 4 has its own text view but binds through the default MeasurementRow branch.
            // Type 1 and every unlisted type use textview_1.
            case 4:
                this.textView = (TextView) v.findViewById(R.id.textview_4);
                break;
            case 3:
                this.textView = (TextView) v.findViewById(R.id.text_view);
                break;
            case 2:
                this.textView = (TextView) v.findViewById(R.id.textview_3);
                break;
            case 1:
                this.textView = (TextView) v.findViewById(R.id.textview_1);
                break;
            default:
                this.textView = (TextView) v.findViewById(R.id.textview_1);
                break;
        }
    }
}

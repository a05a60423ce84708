/*
 * Binds a list row's title into a label inside a ConstraintLayout row, and for ListRow items also
 * dims the label and tints the row background. Both constructor branches look up the same views.
 * The item view itself must be a ConstraintLayout for the cast to succeed.
 */
package app.rowtype;

import com.epson.spectrometer.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;

public final class SwatchHolder extends BaseViewHolder {

    public final int viewType;

    public SwatchHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        this.viewType = viewType;

        switch (viewType) {
            default: {
                container = (ConstraintLayout) itemView;
                label = (TextView) itemView.findViewById(R.id.label);
                break;
            }
            case 1: {
                container = (ConstraintLayout) itemView;
                label = (TextView) itemView.findViewById(R.id.label);
                break;
            }
        }
    }

    public final ConstraintLayout container;
    public final TextView label;

    @Override
    public void bind(Context ctx, ClickableRow model) {
        switch (viewType) {
            case 0: {
                // viewType 0 also accepts a MeasurementRow. For it only the title is set, so alpha
                // and background keep whatever an earlier bind left.
                if (model instanceof ListRow) {
                    ListRow row = (ListRow) model;
                    if (label != null) {
                        label.setText(row.title);
                        // A disabled row draws its label at 0.4 alpha.
                        label.setAlpha(row.enabled ? 1.0f : 0.4f);
                    }
                    // row.layoutRes is resolved with Context.getColor, so it must hold a color
                    // resource id.
                    if (container != null)
                        container.setBackgroundColor(ctx.getColor(row.layoutRes));
                } else if (model instanceof MeasurementRow) {
                    MeasurementRow row = (MeasurementRow) model;
                    if (label != null) {
                        label.setText(row.title);
                    }
                }
                break;
            }
            default: {
                // Any other viewType handles ListRow only, and other row classes are ignored.
                if (model instanceof ListRow) {
                    ListRow row = (ListRow) model;
                    if (label != null) {
                        label.setText(row.title);
                        label.setAlpha(row.enabled ? 1.0f : 0.4f);
                    }
                    if (container != null)
                        container.setBackgroundColor(ctx.getColor(row.layoutRes));
                }
                break;
            }
        }
    }
}

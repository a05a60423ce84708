/*
 * A list row that holds one colour entry and a list of approximate colours. Clicking it opens the
 * colour information screen for the scan session's current request, either on its own or paired
 * with one chosen approximate colour. The click handler reads the request from the shared
 * ScanSession singleton and starts the activity through the owning palette fragment.
 */
package app.color.ui;

import android.content.Intent;
import android.view.View;

import com.epson.spectrometer.activity.ColorInformationActivity;

import java.util.ArrayList;

import app.colorimetry.ColorEntry;
import app.device.cache.ScanSession;
import app.rows.ClickableRow;
import app.rowtype.RowType;
import app.rows.ToggleRow;

public final class ApproximateColorRow extends ToggleRow {

    public final PaletteListFragment owner;
    public final ColorEntry color;
    /**
     * Raw list whose first three elements the click handler reads as ColorEntry. When it is null
     * or empty, the approximate-colour buttons do nothing.
     */
    public final ArrayList colors;

    public ApproximateColorRow(PaletteListFragment paletteListFragment, ColorEntry colorEntry, ArrayList colors) {
        super(RowType.ROW_APPROXIMATE_COLOR);
        this.owner = paletteListFragment;
        this.color = colorEntry;
        this.colors = colors;
    }

    @Override
    public final void onRowClick(ClickableRow item, View view) {
        PaletteListFragment paletteListFragment = this.owner;
        paletteListFragment.getClass();
        if (!(item instanceof ApproximateColorRow)) {
            return;
        }
        // Without a current request in the scan session there is nothing to show, so every click
        // is ignored.
        ColorEntry lastRequest = ScanSession.INSTANCE.getCurrentRequest();
        if (lastRequest == null) {
            return;
        }
        int viewId = view.getId();
        // This id opens the request alone, with mode number 2 and no comparison colour.
        if (viewId == 2131230974) {
            Intent intent = ColorInformationActivity.createIntent(paletteListFragment.getAppContext(), 2, lastRequest, (ColorEntry) null);
            paletteListFragment.startActivity(intent);
        } else if (viewId == 2131230827 || viewId == 2131230828 || viewId == 2131230829) {
            ApproximateColorRow approxRow = (ApproximateColorRow) item;
            ArrayList colors = approxRow.colors;
            if (colors == null || colors.isEmpty()) {
                return;
            }
            ColorEntry approx = null;
            if (viewId == 2131230827) {
                approx = (ColorEntry) approxRow.colors.get(0);
            } else if (viewId == 2131230828) {
                approx = (ColorEntry) approxRow.colors.get(1);
            } else if (viewId == 2131230829) {
                approx = (ColorEntry) approxRow.colors.get(2);
            }
            Intent intent2 = ColorInformationActivity.createIntent(paletteListFragment.getAppContext(), 3, lastRequest, approx);
            paletteListFragment.startActivity(intent2);
        }
    }
}

package app.device;

import android.view.View;

import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.MultiMeasurementRow;

/**
 * One measured point of the group comparison's multi-measurement section: a click asks the owner
 * to open color information for the point (action 0x0500, OPEN_COLOR_INFORMATION).
 */
public final class SampleMeasurementRow extends MultiMeasurementRow {
    public final ColorComparisonGroupFragment owner;

    public SampleMeasurementRow(ColorComparisonGroupFragment owner, int recordIndex, int sampleCount, ColorEntry point) {
        super(recordIndex, false, sampleCount);
        this.owner = owner;
        measurement = point;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        if (measurement == null) return;
        owner.showErrorDialog(0x0500, measurement);
    }
}

package app.pelronex.ui;

import android.view.View;

import app.rows.ClickableRow;
import app.rows.MultiMeasurementRow;

import com.epson.spectrometer.activity.ColorInformationActivity;

/**
 * One measured row of the multi-measurement section: a click opens color information for its
 * measurement. A row whose measurement is not set yet does nothing.
 */
public final class MeasurementResultRow extends MultiMeasurementRow {
    public final ColorComparisonFragment host;

    public MeasurementResultRow(ColorComparisonFragment host, int recordIndex, int sampleCount) {
        super(recordIndex, false, sampleCount);
        this.host = host;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        if (measurement == null) return;
        host.startActivity(ColorInformationActivity.createIntent(host.getAppContext(), 1, measurement, null));
    }
}

/*
 * ToggleRow holding a measured ColorEntry, a ColorDifference or a LabeledColor payload, depending
 * on the constructor. Each constructor but the type-only one sets mode to LAB, scale to 1 and
 * enabled2 to true.
 */
package app.rows;

import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.rowtype.LabeledColor;
import app.rowtype.RowType;
import app.spectrum.ui.ColorSpaceMode;

public class MeasurementRow extends ToggleRow {

    public ColorEntry measurement;
    public ColorDifference spectrum;
    public int measureId;
    public boolean checkable;
    public boolean selected;
    public ColorSpaceMode mode;

    public int scale;

    public boolean enabled2;

    public MeasurementRow(RowType type) {
        // Leaves every field at its Java default: mode null, scale and measureId 0, checkable and
        // enabled2 false.
        super(type);
    }

    public MeasurementRow(RowType type, int port, ColorEntry color) {
        super(type);
        mode = ColorSpaceMode.LAB;
        scale = 1;
        enabled2 = true;
        measureId = port;
        measurement = color;
        // Only port-and-colour rows are checkable; the difference and history constructors set
        // checkable false and measureId 1.
        checkable = true;
    }

    public MeasurementRow(RowType type, ColorDifference diff) {
        super(type);
        mode = ColorSpaceMode.LAB;
        scale = 1;
        enabled2 = true;
        measureId = 1;
        spectrum = diff;
        checkable = false;
    }

    public MeasurementRow(LabeledColor labeledColor) {
        super(RowType.ROW_SCAN_HISTORY);
        mode = ColorSpaceMode.LAB;
        scale = 1;
        enabled2 = true;
        measureId = 1;

        // Kept in tag, so getPayload returns this LabeledColor.
        tag = labeledColor;
        checkable = false;
    }
}

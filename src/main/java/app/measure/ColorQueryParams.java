package app.measure;

/**
 * What a measurement request asks the device for: the kind of measurement (method), the M factor
 * (factor), the viewing and difference conditions and, for group and line measurements, the palette
 * (groupId).
 */
public class ColorQueryParams {
    /** Patches a line scan measures in one pass. */
    public static final int LINE_PATCHES = 20;

    public ComparisonType method;
    public ColorProfileRef factor;
    public ColorMeasurementConditions conditions = new ColorMeasurementConditions();
    public int groupId;

    /** Colours handled per step: a line of patches for line scans, one colour otherwise. */
    public int getStepSize() {
        return method == ComparisonType.LineScan || method == ComparisonType.LineCompareScan ? LINE_PATCHES : 1;
    }

    public int getPageSize() {
        return getStepSize();
    }

    public int patchesPerLine() {
        return getStepSize();
    }

    /** The viewing and difference conditions. */
    public ColorMeasurementConditions getColorSettings() {
        return conditions;
    }

    /** The M factor. */
    public ColorProfileRef getMaterial() {
        return factor;
    }

    public ComparisonType getComparisonType() {
        return method;
    }

    public void setComparisonType(ComparisonType comparisonType) {
        method = comparisonType;
    }
}

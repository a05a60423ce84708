package app.measure;

/**
 * The kind of measurement the device is set to: a spot measurement, a spot comparison, a group
 * comparison, a line scan or a line comparison scan. code (= method) is the device's
 * measurementMethod; the order of the constants is the order DeviceController.buildSettings uses.
 */
public enum ComparisonType {
    SpotScan(0),
    SpotComparison(1),
    GroupSpotComparisonScan(2),
    LineScan(3),
    LineCompareScan(4);

    public final int code;
    public final int method;

    ComparisonType(int code) {
        this.code = code;
        this.method = code;
    }
}

package app.measure;

/**
 * The kind of measurement the device is set to: a spot measurement, a spot comparison, a group
 * comparison, a line scan or a line comparison scan. code is the measurementMethod the app sets, method
 * the one the device reports back (a line comparison against a palette stored on the device is set as
 * 5 by DeviceController.buildSettings); the order of the constants is the order buildSettings uses.
 */
public enum ComparisonType {
    SpotScan(0),
    SpotComparison(1),
    GroupSpotComparisonScan(2),
    LineScan(3),
    LineCompareScan(4, 5);

    public final int code;
    public final int method;

    ComparisonType(int code) {
        this(code, code);
    }

    ComparisonType(int code, int method) {
        this.code = code;
        this.method = method;
    }
}

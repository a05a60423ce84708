/*
 * Lists export file formats, each pairing a numeric code with the extension given to exported
 * files; CSV is the default.
 */
package app.callback;

public enum ExportFormat {
    CSV(1, ".csv"),
    ACB(2, ".acb"),
    ACO(3, ".aco");

    public static final ExportFormat DEFAULT = CSV;

    public final String extension;
    public final int code;

    ExportFormat(int code, String extension) {
        this.extension = extension;
        this.code = code;
    }
}

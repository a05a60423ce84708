package app.color.ui;

/**
 * String joining helpers shared by the screens.
 */
public final class ColorTextFormatter {
    private ColorTextFormatter() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The text followed by the number, e.g. (3, " LIMIT 1 OFFSET ") gives " LIMIT 1 OFFSET 3". */
    public static String concat(int number, String text) {
        return text + number;
    }

    /** The text followed by the number, e.g. (2, "Function") gives "Function2". */
    public static String appendNumber(int number, String text) {
        return text + number;
    }

    /** The text followed by the suffix, e.g. ("Name", " %d") gives "Name %d". */
    public static String appendFormat(String text, String suffix) {
        return text + suffix;
    }

    public static String joinParts(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static String append(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static String joinParam(String name, String separator, String value) {
        return name + separator + value;
    }

    /** The builder's scheme, then host and path. */
    public static String buildUrl(StringBuilder builder, String host, String path) {
        return builder.append(host).append(path).toString();
    }

    /** Label of a colour space port: 1 Lab, 2 LCh, 3 LRV, 4 RGB; "" otherwise. */
    public static String spaceName(int port) {
        switch (port) {
            case 1:
                return "L*a*b*";
            case 2:
                return "L*C*h";
            case 3:
                return "LRV";
            case 4:
                return "RGB";
            default:
                return "";
        }
    }
}

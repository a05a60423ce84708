package app.enums;

/**
 * Helpers for enum constants that the code carries as ints: a constant is its ordinal plus one,
 * and 0 stands for null. A set of n constants is {1, ..., n}.
 */
public final class FilterType {
    private FilterType() {
    }

    /** Ordinal of the constant value (-1 for 0, null). */
    public static int ordinalOf(int value) {
        return value - 1;
    }

    public static int indexOf(int value) {
        return ordinalOf(value);
    }

    public static int ordinal(int value) {
        return ordinalOf(value);
    }

    public static int toOrdinal(int value) {
        return ordinalOf(value);
    }

    /** Code of the constant value as a device or table reports it: its ordinal. */
    public static int codeOf(int value) {
        return ordinalOf(value);
    }

    public static int getTypeCode(int value) {
        return ordinalOf(value);
    }

    /** All constant values of an enum with count constants, in declaration order. */
    public static int[] valuesOf(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] valuesFor(int count) {
        return valuesOf(count);
    }

    public static int[] values(int count) {
        return valuesOf(count);
    }

    public static int[] getTypeIds(int count) {
        return valuesOf(count);
    }

    /** A StringBuilder that starts with text. */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}

/*
 * Holds the top, bottom and spacer choices computed for one row at a time.
 */
package app.divider;

public final class LineFlags {
    public boolean hasTop;
    public boolean hasBottom;
    public boolean hasSpacer;
}

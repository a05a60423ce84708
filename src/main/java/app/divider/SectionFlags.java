/*
 * Holds one row's top, bottom and side line choices and its highlighted state.
 */
package app.divider;

public final class SectionFlags {
    public boolean top = false;
    public boolean bottom = false;
    public boolean side = false;
    public boolean highlighted = false;
}

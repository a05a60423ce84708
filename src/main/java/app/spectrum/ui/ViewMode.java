/*
 * Layout styles the toolbar toggles between; TILE is the default.
 */
package app.spectrum.ui;

public enum ViewMode {
    TILE, LIST, NONE;

    public static final ViewMode DEFAULT = ViewMode.TILE;
}

package app.dispatch;

/**
 * Tile grid fit to the screen width: how many columns, and the side padding that centres them.
 */
public final class GridMetrics {
    public int spanCount;
    public int padding;
}

/*
 * Four view types, each holding a title string resource id; DEFAULT is COLOR_DETAIL.
 */
package app.color.ui;

public enum ColorViewType {
    COLOR_DETAIL(2131820608),
    APPROXIMATE_COLOR(2131820662),
    GRAPH(2131820642),
    HARMONIC_COLOR(2131820603);

    public static final ColorViewType DEFAULT = COLOR_DETAIL;
    public final int titleResId;

    ColorViewType(int resId) {
        this.titleResId = resId;
    }
}

package app.spectrometer.ui;

import com.epson.spectrometer.R;

/**
 * Pages of the top screen, in ViewPager2 order, each with its bottom navigation item.
 */
public enum MainPage {
    COLOR_MEASUREMENT(0, R.id.measurement),
    COLOR_COMPARISON(1, R.id.comparison),
    COLOR_SCAN_HISTORY(2, R.id.history),
    COLOR_SAMPLE_BOOK(3, R.id.sample_book);

    /** Page shown when no page is named. */
    public static final MainPage DEFAULT = COLOR_MEASUREMENT;

    public final int position;
    private final int menuItemId;

    MainPage(int position, int menuItemId) {
        this.position = position;
        this.menuItemId = menuItemId;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    /** The page at the position; DEFAULT for a position that has none. */
    public static MainPage fromPosition(int position) {
        for (MainPage page : values()) {
            if (page.position == position) {
                return page;
            }
        }
        return DEFAULT;
    }
}

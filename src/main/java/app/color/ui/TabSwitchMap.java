package app.color.ui;

/**
 * Case number (from 1) of each port palette tab, by the tab's ordinal.
 */
public final class TabSwitchMap {
    public static final int[] tabOrder = {1, 2};
}

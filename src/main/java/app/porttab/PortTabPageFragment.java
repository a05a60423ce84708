package app.porttab;

import app.alnebex.PaletteListFragment;

/**
 * The first page of PortTabFragment's filter tabs (TabPagerAdapter, tab type 0, mode 1): the list of
 * the palettes on this device, with its own arguments and filter result.
 */
public class PortTabPageFragment extends PaletteListFragment {
}

package app.porttab;

import app.alnebex.PaletteListFragment;

/**
 * A page of PortTabFragment's filter tabs (TabPagerAdapter, tab type 0): the palette list, with its
 * own arguments and filter result.
 */
public class PortTabPageFragment extends PaletteListFragment {
}

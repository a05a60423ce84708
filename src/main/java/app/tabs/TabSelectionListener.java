/*
 * Each selection builds a new list fragment rather than reusing one, so the tabs fragment's screen
 * state is copied into it and its filter result reset before it is shown.
 */
package app.tabs;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import app.alnebex.PaletteListFragment;
import app.alnebex.PaletteTabsFragment;
import app.alnebex.PortPaletteFragment;
import app.codec.BinaryCodec;
import app.color.ui.BaseListFragment;
import app.util2.CommonUtils;

/**
 * Tab selection of the palette tabs (kind 4): the selected tab shows the local (0) or cloud (1)
 * palette list with the tabs' screen state, and the quick panel follows.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Object owner;

    public TabSelectionListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Only kind 4 casts owner to PaletteTabsFragment, so other kinds must return before that
        // cast.
        if (kind != 4) {
            return;
        }
        PaletteTabsFragment fragment = (PaletteTabsFragment) owner;
        int position = tab.getPosition();
        // Position 0 gets the local list and every other position the cloud list.
        BaseListFragment list = position == 0 ? new PaletteListFragment() : new PortPaletteFragment();
        list.setArguments(new Bundle());
        BinaryCodec.putScreenState(list, BinaryCodec.getScreenState(fragment));
        CommonUtils.initFilterResult(list);
        fragment.showTabFragment(list, position);
        fragment.updateQuickPanel();
    }

    /**
     * Unselecting or reselecting a tab leaves the shown list as it is.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}

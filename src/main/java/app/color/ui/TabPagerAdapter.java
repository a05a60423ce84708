/*
 * Creates the pages of three tab sets for ViewPager2. The type given at construction picks the
 * set: filter-type pages, HistoryTitle pages or SettingsTab pages. getItemCount and createFragment
 * read the same arrays, so every position the pager asks for maps to one constant. Each created
 * page gets new empty arguments, and every page except the settings pages also gets its own filter
 * result.
 */
package app.color.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.enums.FilterType;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.porttab.PortTabPageFragment;
import app.settings.ColorSettingsFragment;
import app.settings.SettingsFragment;
import app.ui3.HistoryFragment;
import app.ui3.ScanHistoryFragment;
import app.ui3.SearchResultFragment;
import app.util2.CommonUtils;

public final class TabPagerAdapter extends FragmentStateAdapter {
    /**
     * 0 selects the filter-type pages, 1 the HistoryTitle pages, and any other value the
     * SettingsTab pages.
     */
    public final int tabType;

    public TabPagerAdapter(Fragment fragment, int tabType) {
        super(fragment);
        this.tabType = tabType;
    }

    @Override
    public int getItemCount() {
        switch (this.tabType) {
            case 0:
                return FilterType.valuesOf(2).length;
            case 1:
                return HistoryTitle.values().length;
            default:
                return SettingsTab.values().length;
        }
    }

    @Override
    public Fragment createFragment(int position) {
        switch (this.tabType) {
            case 0:
                int idx = FilterType.valuesOf(2)[position];
                // A position is mapped to a mode in two steps. FilterType.valuesOf(2) gives the
                // value at that position, and TabSwitchMap.tabOrder, indexed by that value's
                // ordinal, gives the mode. Mode 2 takes the branch below, and every other mode
                // gets a PortTabPageFragment.
                int mode = TabSwitchMap.tabOrder[FilterType.ordinalOf(idx)];
                // The cloud tab (mode 2) gets the cloud palette list, with new arguments and its own
                // filter result.
                if (mode == 2) {
                    app.alnebex.PortPaletteFragment cloud = new app.alnebex.PortPaletteFragment();
                    cloud.setArguments(new Bundle());
                    CommonUtils.initFilterResult(cloud);
                    return cloud;
                }
                // Mode 1 gets a PortTabPageFragment with its own new arguments and its
                // own filter result.
                PortTabPageFragment fragment = new PortTabPageFragment();
                fragment.setArguments(new Bundle());
                CommonUtils.initFilterResult(fragment);
                return fragment;
            case 1:
                BaseFragment frag;
                // The ordinal of values()[position] equals position, so the cases follow enum
                // order. Any constant past the third also gets a SearchResultFragment.
                switch (HistoryTitle.values()[position].ordinal()) {
                    case 0:
                        frag = new SearchResultFragment();
                        frag.setArguments(new Bundle());
                        CommonUtils.initFilterResult(frag);
                        break;
                    case 1:
                        frag = new ScanHistoryFragment();
                        frag.setArguments(new Bundle());
                        CommonUtils.initFilterResult(frag);
                        break;
                    case 2:
                        frag = new HistoryFragment();
                        frag.setArguments(new Bundle());
                        CommonUtils.initFilterResult(frag);
                        break;
                    default:
                        frag = new SearchResultFragment();
                        frag.setArguments(new Bundle());
                        CommonUtils.initFilterResult(frag);
                        break;
                }
                return frag;
            default:
                Fragment settings;
                // Settings pages get arguments but no filter result. Any constant past the second
                // gets a ColorSettingsFragment.
                switch (SettingsTab.values()[position].ordinal()) {
                    case 0:
                        settings = new ColorSettingsFragment();
                        settings.setArguments(new Bundle());
                        break;
                    case 1:
                        settings = new SettingsFragment();
                        settings.setArguments(new Bundle());
                        break;
                    default:
                        settings = new ColorSettingsFragment();
                        settings.setArguments(new Bundle());
                        break;
                }
                return settings;
        }
    }
}

/*
 * Shows the settings screen as two pages in a ViewPager2 with linked tabs, and opens on the tab
 * asked for in the arguments. The pager ignores swipes, so pages change only through the tabs. The
 * requested SettingsTab is read under a fixed bundle key, and DEFAULT is used when it is missing.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.auth.ResultCallback;
import app.callback.MunsellUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.tabs.TabSelectionListener;

public class SettingsFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427465, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBarTitle(getString(2131820893));

        ViewPager2 viewPager = (ViewPager2) findViewById2(2131231758);
        // Turns off swiping, so the tab listener and the tab selection below are the only ways to
        // change pages.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new TabPagerAdapter(this, 2));

        SettingsTab target = (SettingsTab) MunsellUtils.getSerializableCompat(getArguments(), "SettingsFragment.BundleKey.TAB_TAG", SettingsTab.class);
        // Both missing arguments and a missing key end here, and COLOR is used.
        if (target == null) {
            target = SettingsTab.DEFAULT;
        }

        TabLayout tabs = (TabLayout) findViewById2(2131231603);
        // attach creates the tabs from the pager adapter, so the loop below must run after it.
        new TabLayoutMediator(tabs, viewPager, new ResultCallback(19)).attach();
        tabs.addOnTabSelectedListener(new TabSelectionListener(this, 3));

        // Select every tab whose tag matches the requested one
        for (int c = 0; c < tabs.getTabCount(); c++) {
            TabLayout.Tab tab = tabs.getTabAt(c);
            SettingsTab tag = (SettingsTab) tab.getTag();
            // Enum constants are compared by identity; a tab with no tag never matches, because
            // target is never null here.
            if (tag == target) {
                tab.select();
            }
        }
    }
}

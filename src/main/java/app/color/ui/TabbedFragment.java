/*
 * Tabbed screen whose pages come from TabPagerAdapter in a ViewPager2 linked to a TabLayout. The
 * action bar title is set again on each resume.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.epson.spectrometer.R;
import com.google.android.material.tabs.TabLayout;

import app.auth.ResultCallback;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Screen with tabs backed by a view pager.
 */
public class TabbedFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(2131427427, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        String title = getString(2131820644);
        setActionBarTitle(title);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager2 viewPager = (ViewPager2)findViewById2(R.id.viewPager);
        // With swiping off, pages change only through the tabs.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new TabPagerAdapter(this, 1));
        TabLayout tabLayout = (TabLayout)findViewById2(R.id.tabLayout);
        // attach must run after the pager has its adapter, because the mediator reads the
        // adapter's items when it builds the tabs. ResultCallback is the per-tab configuration
        // step.
        new TabLayoutMediator(tabLayout, viewPager, new ResultCallback(18)).attach();
    }
}

/*
 * Hosts the port comparison tabs: a ViewPager2 filled by TabPagerAdapter type 0, joined to a
 * TabLayout through a TabLayoutMediator. It creates a DeviceLifecycleListener together with the
 * view and cancels that listener's connection on pause.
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
import app.device.cache.DeviceLifecycleListener;
import com.google.android.material.tabs.TabLayoutMediator;

public class PortTabFragment extends BaseFragment {
    public DeviceLifecycleListener lifecycleBridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_port_tab, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on lifecycleBridge having been set in onViewCreated.
        lifecycleBridge.cancelConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleBridge = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(PortTabFragment.this, getViewLifecycleOwner(), 8);
        setActionBarTitle(getString(R.string.port_comparison_short_title));

        ViewPager2 pager = findViewById(R.id.view_pager);
        // Swiping is off, so pages change only through the tabs.
        pager.setUserInputEnabled(false);
        pager.setAdapter(new TabPagerAdapter(PortTabFragment.this, 0));

        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabs, pager, new ResultCallback(17)).attach();
        // The second tab is selected at start, so the adapter must provide at least two pages.
        tabs.getTabAt(1).select();
    }
}

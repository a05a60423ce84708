/*
 * Runnable that, when run, sets the top view model's secondaryData flag to true and then selects
 * the measurement item in the bottom navigation view it was constructed with.
 */
package com.epson.spectrometer.activity;

import com.epson.spectrometer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationSelector implements Runnable {
    public final BottomNavigationView bottomNavigationView;
    public final TopActivity topActivity;

    public BottomNavigationSelector(TopActivity topActivity, BottomNavigationView bottomNavigationView) {
        this.topActivity = topActivity;
        this.bottomNavigationView = bottomNavigationView;
    }

    @Override
    public final void run() {
        topActivity.viewModel.secondaryData.setValue(Boolean.TRUE);
        bottomNavigationView.setSelectedItemId(R.id.measurement);
    }
}

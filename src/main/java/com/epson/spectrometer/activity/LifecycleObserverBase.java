/*
 * Base for objects that observe the shared top view model's primaryData for as long as the given
 * lifecycle owner is active. It has two empty hooks that subclasses override to react to palette
 * changes and menu-state changes.
 */
package com.epson.spectrometer.activity;

import app.events.EventObserver;

import app.colorimetry.ColorInfo;

import app.elraren.MeasureMode;

import androidx.lifecycle.LifecycleOwner;

import app.rows.MenuEntry;

public abstract class LifecycleObserverBase {
    public final LifecycleOwner lifecycleOwner;

    public LifecycleObserverBase(LifecycleOwner owner) {
        TopActivity.TopViewModel viewModel = TopActivity.TopViewModel.getViewModel();

        lifecycleOwner = owner;
        viewModel.primaryData.observe(owner, new EventObserver(this, 2));
    }

    public void onPaletteChanged(app.measure.ComparisonType measureMode, ColorInfo colorInfo, Integer index) {
    }

    public void onStateChanged(MenuEntry menuEntry, boolean itemEnabled) {
    }
}

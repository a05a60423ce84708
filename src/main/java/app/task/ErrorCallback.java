package app.task;

import androidx.lifecycle.LifecycleOwner;

import app.colorimetry.ColorInfo;

import java.util.List;

/**
 * Base for receivers of LiveDataObserver results; the hooks default to no-ops, and subclasses
 * override only the ones they need. Lists reach them only while lifecycleOwner is resumed.
 */
public abstract class ErrorCallback {
    public final LifecycleOwner lifecycleOwner;

    public ErrorCallback(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public void onItemsLoaded(List items) {
    }

    public void onItemsChanged(List items) {
    }

    public void onColorsLoaded(ColorInfo[] colors) {
    }
}

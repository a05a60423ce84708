/*
 * Forwards lifecycle-bound menu and palette events to one host fragment chosen by kind, casting
 * the host to the fragment type that the kind selects. For both events, kind 0 is
 * ScanHistoryFragment and kind 1 is SearchResultFragment. For palette changes, kind 2 is
 * ColorSettingsFragment and any other value is SettingsFragment.
 */
package app.ui3;

import androidx.lifecycle.LifecycleOwner;

import app.color.ui.BaseFragment;
import app.colorimetry.ColorInfo;
import app.measure.ComparisonType;
import app.rows.MenuEntry;
import app.settings.ColorSettingsFragment;
import app.settings.SettingsFragment;

import com.epson.spectrometer.activity.LifecycleObserverBase;

public final class TypedResultObserver extends LifecycleObserverBase {

    public final BaseFragment host;
    /**
     * Must match the host's real class, or the casts below throw ClassCastException when an event
     * arrives.
     */
    public final int kind;

    public TypedResultObserver(BaseFragment host, LifecycleOwner owner, int kind) {
        super(owner);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onStateChanged(MenuEntry menuKind, boolean on) {
        switch (kind) {
            case 0:
                ((ScanHistoryFragment) host).handleMenuAction(menuKind, on);
                return;
            case 1:
                ((SearchResultFragment) host).handleMenuAction(menuKind, on);
                return;
            // Menu changes for kinds other than 0 and 1 are dropped.
            default:
                return;
        }
    }

    @Override
    public final void onPaletteChanged(ComparisonType mode, ColorInfo scan, Integer scanIndex) {
        switch (kind) {
            case 0: {
                BaseFragment fragment = (ScanHistoryFragment) host;
                // The rebuild runs only while the host's view exists and the comparison mode is
                // non-null; scan may still be null.
                if (!fragment.isViewDestroyed() && mode != null) {
                    fragment.onSpectrumRebuild(scan, mode);
                }
                return;
            }
            case 1: {
                BaseFragment fragment = (SearchResultFragment) host;
                if (!fragment.isViewDestroyed() && mode != null) {
                    fragment.onSpectrumRebuild(scan, mode);
                }
                return;
            }
            case 2: {
                BaseFragment fragment = (ColorSettingsFragment) host;
                if (!fragment.isViewDestroyed() && mode != null) {
                    fragment.onSpectrumRebuild(scan, mode);
                }
                return;
            }
            // Every kind other than 0, 1 and 2 lands here, so the host for such a kind must be a
            // SettingsFragment.
            default: {
                BaseFragment fragment = (SettingsFragment) host;
                if (!fragment.isViewDestroyed() && mode != null) {
                    fragment.onSpectrumRebuild(scan, mode);
                }
                return;
            }
        }
    }
}

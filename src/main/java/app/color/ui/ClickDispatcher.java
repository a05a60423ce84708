/*
 * Routes a click from a color info screen to one of three actions, picked by the actionType fixed
 * at construction. It can open a detail or port palette screen, open the group registration
 * screen, or start a color comparison. Each action reads the owner fragment's colorInfo at click
 * time and hands it on, so the owner must have set that field before any click.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import app.colorimetry.ColorEntry;
import app.util2.CommonUtils;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * 0 opens a detail screen, 1 opens group registration, and any other value starts a
     * comparison.
     */
    public final int actionType;

    public final ColorInfoFragment owner;

    public ClickDispatcher(ColorInfoFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                final ColorInfoFragment c = this.owner;
                final ColorEntry colorInfo = c.colorInfo;
                // Missing arguments and a missing flag both count as false, so the plain detail
                // screen is the default.
                final boolean norteRaMode = c.getArguments() != null ? c.getArguments().getBoolean("BundleKey.PORT_SYNC_MODE", false) : false;
                if (norteRaMode) {
                    final PortPaletteSubFragment fragment = new PortPaletteSubFragment();
                    final Bundle bundle = new Bundle();
                    // This is the same key StandardGroupRegistFragment reads its colorInfo from.
                    bundle.putSerializable("StandardGroupRegistFragment.BundleKey.COLOR_INFO", colorInfo);
                    fragment.setArguments(bundle);
                    c.replaceFragment(fragment);
                } else {
                    final ColorDetailFragment fragment = new ColorDetailFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("BundleKey.STANDARD_COLOR", colorInfo);
                    fragment.setArguments(bundle);
                    c.replaceFragment(fragment);
                }
                break;
            }
            case 1: {
                final ColorInfoFragment c = this.owner;
                final ColorEntry colorMeta = c.colorInfo;
                final StandardGroupRegistFragment fragment = new StandardGroupRegistFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("StandardGroupRegistFragment.BundleKey.COLOR_INFO", colorMeta);
                fragment.setArguments(bundle);
                CommonUtils.initFilterResult(fragment);
                c.replaceFragment(fragment);
                break;
            }
            // Covers every actionType other than 0 and 1.
            default: {
                final ColorInfoFragment colorInfoFragment = this.owner;
                colorInfoFragment.startColorComparison(colorInfoFragment.colorInfo, false);
                break;
            }
        }
    }
}

/*
 * Click handler for one row of the popup list wired by MenuSetupTask, with index choosing the
 * action. Every branch first dismisses the popup. It then either broadcasts a MenuEntry through
 * the activity or, for the gated actions, calls TopActivity.showConflictDialog and goes on only
 * when that returns false.
 */
package app.spectrometer.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.PortModeActivity;
import com.epson.spectrometer.activity.TopActivity;

import app.events.PortModeManager;
import app.rows.MenuEntry;

public final class MenuClickListener implements View.OnClickListener {

    public final int index;
    public final MenuSetupTask holder;

    public MenuClickListener(MenuSetupTask menuSetupTask, int index) {
        this.index = index;
        this.holder = menuSetupTask;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 5 are login, logout, spot colour adjustment, palette upload, terms of
        // service and privacy statement; index 6 and any other value open the export regulation
        // entry.
        switch (index) {
            case 0:
                this.holder.dialog.dismiss();
                if (!TopActivity.showConflictDialog(this.holder.activity, 768))
                    this.holder.activity.sendMenuOpenBroadcast(MenuEntry.LOGIN);
                return;
            case 1:
                this.holder.dialog.dismiss();
                this.holder.activity.sendMenuOpenBroadcast(MenuEntry.LOGOUT);
                return;
            case 2:
                this.holder.dialog.dismiss();
                if (!TopActivity.showConflictDialog(this.holder.activity, 769)) {
                    TopActivity currentActivity = this.holder.activity;
                    // With a valid port-mode session, PortModeActivity is started directly;
                    // otherwise the request goes out as a spot colour adjustment broadcast.
                    if (PortModeManager.isSessionValid()) {
                        Context context = currentActivity.getApplicationContext();
                        currentActivity.startActivity(new Intent(context, PortModeActivity.class));
                    } else {
                        currentActivity.sendMenuOpenBroadcast(MenuEntry.SPOT_COLOR_ADJUSTMENT);
                    }
                }
                // Logged even when the conflict dialog stopped the action.
                AppApplication.deviceCallback.logCustomEvent("port_spot_color_adjustment");
                return;
            case 3:
                this.holder.dialog.dismiss();
                if (!TopActivity.showConflictDialog(this.holder.activity, 770)) {
                    this.holder.activity.handleTabShortcut();
                }
                AppApplication.deviceCallback.logCustomEvent("port_pallete_upload");
                return;
            case 4:
                this.holder.dialog.dismiss();
                this.holder.activity.sendMenuOpenBroadcast(MenuEntry.ECSP_TERMS_OF_SERVICE);
                return;
            case 5:
                this.holder.dialog.dismiss();
                this.holder.activity.sendMenuOpenBroadcast(MenuEntry.ECSP_PRIVACY_STATEMENT);
                return;
            default:
                this.holder.dialog.dismiss();
                this.holder.activity.sendMenuOpenBroadcast(MenuEntry.EXPORT_REGULATION);
        }
    }
}

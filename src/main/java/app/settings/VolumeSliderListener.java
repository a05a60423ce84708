/*
 * A slider row that turns the user's slider position into a DeviceMode volume and sends the
 * updated settings to the device at once.
 */
package app.settings;

import app.device.cache.DeviceController;

import app.measure.DeviceSettings;
import app.measure.DeviceMode;

import android.widget.SeekBar;

import app.rows.SeekBarRow;

import app.rowtype.RowType;
import app.measure.ErrorCode;

public final class VolumeSliderListener extends SeekBarRow {
    public final DeviceSettings setting;
    public final DeviceController controller;

    public VolumeSliderListener(DeviceSettings deviceSettings, DeviceController deviceController) {
        super(RowType.ROW_VOLUME_SLIDER);
        this.setting = deviceSettings;
        this.controller = deviceController;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, final int n, boolean from_user) {
        // Programmatic progress changes are ignored, so only user drags send settings.
        if (!from_user) {
            return;
        }

        DeviceMode[] vol = DeviceMode.values();
        // Progress is an index into DeviceMode.values(). With four constants, for example, 0 to 3
        // are accepted and anything else is dropped.
        if (n < 0 || n > vol.length - 1) {
            return;
        }

        DeviceMode level = vol[n];
        DeviceSettings setting = this.setting;
        // With no settings, a drag changes nothing on the device.
        if (setting != null) {
            setting.volume = level;
            this.controller.requestDeviceSettings(setting);
        }
    }
}

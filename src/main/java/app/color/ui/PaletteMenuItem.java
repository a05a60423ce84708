/*
 * A footer row whose click action is fixed by the constructor used. Each constructor sets kind and
 * stores its owner in data, and onRowClick casts data back to the type that goes with that kind.
 * Kinds 0 to 3 are handled inside the switch, and any other kind opens the layout settings. The
 * DeviceSelectFragment and SettingsFragment constructors share kind 1, the help page.
 */
package app.color.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munselllib.EPSPMNvramData;
import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;

import app.callback.MunsellUtils;
import app.database.FavoriteSettingContract;
import app.device.cache.DeviceController;
import app.codec.ColorCodec;
import app.measure.CommandResult;
import app.measure.ErrorCode;
import app.database.model.MeasurementSetting;
import app.core.AppContext;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.settings.AppSettingsFragment;
import app.settings.ColorSettingsFragment;
import app.wrapper.MultiTypeHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Footer row whose click action depends on the owner it was created for:
 * file import, help page, new preset, NVRAM log export or layout settings.
 */
public final class PaletteMenuItem extends ListRow {

    /** Selects the action performed on click. */
    public final int kind;

    /**
     * Owner passed to the constructor. Its runtime type must match kind, because onRowClick casts
     * it without a check.
     */
    public final Object data;

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        switch (kind) {
            case 0: {
                ColorProfileSettingsFragment fragment = (ColorProfileSettingsFragment) data;
                // Opens the system document picker for any MIME type, limited to openable
                // documents. The result goes to the owner's filePicker launcher.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                fragment.filePicker.launch(intent);
                return;
            }
            case 1: {
                // The path segment is derived from the app's language code, so the help page
                // matches the interface language.
                String url = "https://help.vendor.example/spectrometer/help/"
                        + ColorCodec.languageSegment(MunsellUtils.getLanguageCode())
                        + "/GUID-7CA3B852-F2D5-48AD-AD1B-41392308BDB5.htm";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                BaseFragment fragment = (BaseFragment) data;
                fragment.startActivity(intent);
                return;
            }
            case 2: {
                ColorSettingsFragment fragment = (ColorSettingsFragment) data;
                AppContext context = AppContext.getInstance();
                String[] names = AppContext.getPresetNames();
                String prefix = fragment.getString(R.string.label_settings_preset_new);
                int suffix = 1;
                String defaultName;
                // With no preset names at all, suffix 1 is used directly.
                if (names == null) {
                    defaultName = String.format(prefix + "%d", 1);
                } else {
                    // Pick the first numbered name that is not taken yet
                    while (true) {
                        // Example: if the prefix followed by 1 and by 2 already exists, the loop
                        // stops at 3.
                        String formatted = String.format(prefix + "%d", suffix);
                        if (Arrays.asList(names).contains(formatted)) {
                            suffix++;
                        } else {
                            defaultName = formatted;
                            break;
                        }
                    }
                }
                MeasurementSetting setting = context.createSetting(false);
                setting.name = defaultName;
                ColorDatabaseHelper.refreshDataFileTable();

                // A count of zero inserts a new row. Any other count updates the rows that already
                // have this name.
                int count = ColorDatabaseHelper.countRows(
                        FavoriteSettingContract.CONTENT_URI,
                        "name = ?",
                        new String[] { setting.name });
                if (count == 0) {
                    long inserted = ColorDatabaseHelper.insertMeasurementSetting(setting);
                    // An insert result of 0 or less stops before the preset is selected, but the
                    // event is still logged.
                    if (inserted <= 0) {
                        ColorDatabaseHelper.refreshGroupTable();
                        AppApplication.deviceCallback.logCustomEvent("menu_settings_preset");
                        return;
                    }
                    ColorDatabaseHelper.refreshComparisonTable();
                } else {
                    ColorDatabaseHelper.updateMeasurementSetting(
                            setting, "name = ?", new String[] { setting.name });
                    ColorDatabaseHelper.refreshComparisonTable();
                }
                // The list is refreshed only when selectPreset reports success, and the event is
                // logged in either case.
                if (context.selectPreset(defaultName)) {
                    fragment.refreshList();
                }
                AppApplication.deviceCallback.logCustomEvent("menu_settings_preset");
                return;
            }
            case 3: {
                DeviceController controller = (DeviceController) data;
                app.measure.DeviceController device = controller.getConnectedDevice();
                // Nothing happens without a connected device. Every outcome is reported through
                // its sendLogData.
                if (device != null) {
                    // Read raw NVRAM data from the Munsell library
                    EPSPMNvramData nvramData = new EPSPMNvramData();
                    int result = MunsellLib.getInstance().getNVRAMData(nvramData);
                    // A nonzero library result is reported as a failure through sendLogData, and
                    // nothing is written.
                    if (result != 0) {
                        device.sendLogData(null, new CommandResult(result));
                        return;
                    }

                    String filePath = MultiTypeHolder.getContext()
                            .getExternalFilesDir("spectrometer_log") + "/Log.txt";
                    byte[] data = nvramData.nvramData;
                    try {
                        File file = new File(filePath);
                        // Only a missing file triggers creation, and mkdir creates just the last
                        // directory level. An existing file is overwritten from the start, because
                        // FileOutputStream opened without append truncates it.
                        if (!file.exists()) {
                            File parent = file.getParentFile();
                            if (parent == null) {
                                device.sendLogData(null, new CommandResult(ErrorCode.Other));
                                return;
                            }
                            parent.mkdir();
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // The finally block closes the stream even when the write throws, and the
                        // IOException then reaches the catch below.
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        device.sendLogData(null, new CommandResult(ErrorCode.Other));
                        return;
                    }
                    // Success reports the file path with no result, while every failure above
                    // reports a null path with a CommandResult.
                    device.sendLogData(filePath, null);
                }
                return;
            }
        }
        // Reached for any kind outside 0 to 3. Of the constructors shown, only the
        // AppSettingsFragment one sets such a kind (4).
        LayoutSettingsFragment fragment = new LayoutSettingsFragment();
        fragment.setArguments(new Bundle());
        ((AppSettingsFragment) data).showFragment(fragment);
    }

    /**
     * This constructor and the SettingsFragment one both use kind 1, the help page.
     */
    public PaletteMenuItem(DeviceSelectFragment fragment, String title) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 1;
        this.data = fragment;
    }

    public PaletteMenuItem(app.settings.SettingsFragment fragment, String title) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 1;
        this.data = fragment;
    }

    public PaletteMenuItem(ColorProfileSettingsFragment fragment, String title) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 0;
        this.data = fragment;
    }

    public PaletteMenuItem(AppSettingsFragment fragment, String title) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 4;
        this.data = fragment;
    }

    public PaletteMenuItem(ColorSettingsFragment fragment, String title) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 2;
        this.data = fragment;
    }

    public PaletteMenuItem(String title, DeviceController controller) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.kind = 3;
        this.data = controller;
    }
}

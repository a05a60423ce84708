/*
 * Shows the device settings screen as a list of rows, rebuilt from the DeviceController singleton
 * when the screen resumes and when a dialog result is applied. buildItems reads the controller's
 * readiness, spec and settings once and turns them into section headers and rows, most of which
 * are enabled only while the device is ready. Rows open dialogs that call back into onPositive
 * with a request code. onPositive edits the controller's DeviceSettings, sends them to the device
 * and calls refresh to redraw. onViewCreated must run first, because it creates the updater that
 * onPause releases and the adapter whose items refresh replaces.
 */
package app.settings;

import app.measure.AutoPowerOffTimeout;
import app.measure.DeviceInfo;
import app.measure.DeviceSettings;
import app.measure.DeviceMode;
import app.measure.Hue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

import app.color.ui.BaseFragment;
import app.color.ui.PaletteMenuItem;
import app.color.ui.SettingRowClickHandler;
import app.color.ui.SettingsToggleRow;
import app.color.ui.SettingsRow;

import app.dialog.AsciiInput;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.ToggleRow;

import app.rowtype.RowType;

import app.spectrometer.ui.TaskCallback;
import app.ui3.TypedResultObserver;
import app.divider.SectionSeparatorDecoration;
import app.sections.ItemListAdapter;
import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.core.BackendHolder;
import app.device.cache.DeviceController;
import app.measure.ErrorCode;

/**
 * 設定
 */
public class SettingsFragment extends BaseFragment implements DialogResultListener {

    /**
     * UI情報更新
     */
    public TaskCallback updater;


    /**
     * Show Choice Dialog
     */
    public static void showChoiceDialog(SettingsFragment settingsFragment, int requestCode, String dialog_title, ArrayList<String> choice_list, int selected_index) {
        // The fragment, which implements DialogResultListener, is passed as the dialog's target,
        // and requestCode comes back to onPositive, which handles 518 and 519. selected_index is
        // an index into choice_list and sets the starting selection.
        NumberPickerDialogFragment numberPickerDialogFragment = NumberPickerDialogFragment.newInstance(settingsFragment, requestCode, dialog_title, choice_list);
        numberPickerDialogFragment.setSelectedPosition(selected_index);
        numberPickerDialogFragment.setPositiveTitle(settingsFragment.getString(R.string.ok));
        numberPickerDialogFragment.setNegativeTitle(settingsFragment.getString(R.string.cancel));
        numberPickerDialogFragment.show(settingsFragment.getParentFragmentManager(), numberPickerDialogFragment.getClass().getSimpleName());
    }

    /**
     * 環境設定の一覧構築
     */
    public final ArrayList<ClickableRow> buildItems() {
        Context context = getContext();

        ArrayList<ClickableRow> items = new ArrayList<>();

        // State is read once here, so the rows show a snapshot that changes only when refresh
        // rebuilds the list.
        DeviceController controller = DeviceController.INSTANCE;
        // bConnected is the readiness flag that enables rows. It is separate from isConnected,
        // which sets the connection row's span below.
        boolean bConnected = controller.isReady();
        DeviceInfo info = controller.getDeviceSpec();
        DeviceSettings settings = controller.getDeviceSettings();

        //Battery
        items.add(new ListRow(RowType.SECTION_BASIC, getString(R.string.battery)));

        ToggleRow batteryRow = new ToggleRow(RowType.ROW_BASIC);
        batteryRow.title = getString(R.string.battery);

        // With no spec the summary stays null. State 1 shows charging, 2 shows full, and any other
        // value also leaves the summary null.
        if (controller.isReady() && info != null) {
            String status = null;
            switch (info.state) {
                case 1:
                    status = getString(R.string.charge_status_charging);
                    break;
                case 2:
                    status = getString(R.string.charge_status_full);
                    break;
                default:
                    break;
            }
            batteryRow.summary = status;
        } else {
            batteryRow.summary = null;
        }

        batteryRow.span = 1;
        batteryRow.enabled = bConnected;
        items.add(batteryRow);

        // 機器詳細設定カテゴリ
        items.add(new ListRow(RowType.SECTION_BASIC, getString(R.string.setting_device)));

        //機器名
        SettingsToggleRow deviceNameRow = new SettingsToggleRow(this);
        deviceNameRow.title = getString(R.string.setting_title_name);
        deviceNameRow.summary = controller.getDeviceName();
        deviceNameRow.span = 2;

        items.add(deviceNameRow);

        // バッテリー残量
        ToggleRow batteryLevelRow = new ToggleRow(RowType.ROW_BASIC);
        batteryLevelRow.title = getString(R.string.battery_level);

        // Without a spec the row shows 0% with power state 1.
        double remainingPercentage = 0.0;
        int batteryLevel = 1;
        if (info != null) {
            remainingPercentage = info.percent;
        }

        if (info != null) {
            batteryLevel = info.powerState;
        }

        Object[] objArr = new Object[1];
        // The int cast truncates toward zero, so 87.9 is shown as "87%". The %% prints a literal
        // percent sign.
        objArr[0] = Integer.valueOf((int)remainingPercentage);
        batteryLevelRow.summary = String.format(Locale.JAPAN, "%d%%", objArr);
        batteryLevelRow.offset = MunsellUtils.getLevelIcon(batteryLevel, remainingPercentage);
        batteryLevelRow.span = 5;
        batteryLevelRow.enabled = bConnected;
        items.add(batteryLevelRow);

        //接続
        SettingsRow connectionSettingsRow = new SettingsRow(this, controller);
        connectionSettingsRow.title = getString(R.string.connection);
        // Span is 3 when connected and 4 otherwise, while the checked state follows readiness. A
        // device that is connected but not ready therefore gets span 3 and an unchecked row.
        connectionSettingsRow.span = controller.isConnected() ? 3 : 4;
        connectionSettingsRow.checkedState = bConnected;
        connectionSettingsRow.value = 515;
        items.add(connectionSettingsRow);

        // 本体設定カテゴリ
        items.add(new ListRow(RowType.SECTION_BASIC, ""));

        //絶対値表示
        Hue hue = Hue.EN;
        // Without settings the hue row falls back to Hue.EN, so it always has a name to show.
        if (settings != null) {
            hue = settings.hue;
        }

        SettingRowClickHandler settingRowClickHandler = new SettingRowClickHandler(this, context, hue);
        settingRowClickHandler.title = getString(R.string.setting_title_absolute);
        settingRowClickHandler.summary = MunsellUtils.getHueName(getAppContext(), hue);
        settingRowClickHandler.enabled = bConnected;
        settingRowClickHandler.span = 2;
        items.add(settingRowClickHandler);

        // 自動電源OFF
        AutoPowerOffTimeout timeout = AutoPowerOffTimeout.Disable;
        // Likewise, the auto power-off row defaults to Disable when no settings are available.
        if (settings != null) {
            timeout = settings.autoPowerOff;
        }

        SettingsRow settingsRow = new SettingsRow(this, timeout);
        settingsRow.title = getString(R.string.setting_title_auto_power_off);
        settingsRow.summary = MunsellUtils.getKindLabel(getAppContext(), timeout);
        settingsRow.enabled = bConnected;
        settingsRow.span = 2;
        items.add(settingsRow);

        // 音量
        DeviceMode level = settings != null ? settings.volume : null;
        VolumeSliderListener volumeSliderRow = new VolumeSliderListener(settings, controller);
        volumeSliderRow.label = getString(R.string.setting_title_volume);
        volumeSliderRow.preset = level;
        volumeSliderRow.enabled = bConnected;
        items.add(volumeSliderRow);

        // ROM
        ToggleRow romRow = new ToggleRow(RowType.ROW_BASIC);
        romRow.title = getString(R.string.setting_title_rom_ver);
        // Empty summaries are shown for name and version when no spec is loaded.
        romRow.summary = info != null ? info.name : "";
        romRow.span = 1;
        romRow.enabled = bConnected;
        items.add(romRow);

        // OS
        EmptyRow emptyRow = new EmptyRow(RowType.ROW_BASIC);
        emptyRow.title = getString(R.string.setting_title_ver);
        emptyRow.summary = info != null ? info.version : "";
        emptyRow.span = 1;
        emptyRow.enabled = bConnected;
        items.add(emptyRow);

        // The footer row opens the rename dialog that onPositive answers under request code 256.
        SectionFooterRow sectionFooter = new SectionFooterRow(this, getString(R.string.setting_footer_name), controller);
        sectionFooter.enabled = bConnected;
        items.add(sectionFooter);

        //factory reset
        PaletteMenuItem paletteItem = new PaletteMenuItem(getString(R.string.setting_factory_reset), controller);
        paletteItem.enabled = bConnected;
        items.add(paletteItem);

        // Open Source Licenses
        PaletteMenuItem licenseItem = new PaletteMenuItem(this, getString(R.string.settings_license));
        licenseItem.enabled = bConnected;
        items.add(licenseItem);

        return items;
    }

    /**
     * 一覧更新
     */
    public final void refresh() {
        // Replaces every row rather than updating single ones, so one call shows any change from
        // the controller. It needs the ItemListAdapter set in onViewCreated.
        RecyclerView listView = (RecyclerView) findViewById2(R.id.list);
        ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
        adapter.clearItems();
        adapter.appendItems(buildItems());
        adapter.notifyDataChanged();
    }

    //--------------------------Callback------------------------------

    @Override
    public final void onPositive(BaseDialogFragment dialogFragment, int requestCode) {
        // Results are sorted first by dialog class and then by requestCode. Text input results
        // with any code other than 256 do nothing.
        Context context = getAppContext();
        DeviceController controller = DeviceController.INSTANCE;
        if (dialogFragment instanceof InputDialogFragment) {

            InputDialogFragment inputDialogFragment = (InputDialogFragment) dialogFragment;
            switch (requestCode) {
                case 256: {
                    // SectionFooterRow supplies an AsciiInput, so the cast holds for code 256.
                    String input = ((AsciiInput) inputDialogFragment.getInputSetting()).value;

                    //update name setting
                    DeviceSettings settings = controller.getDeviceSettings();

                    // With no settings loaded the name is not stored, yet the request below still
                    // goes out with whatever getDeviceSettings returns.
                    if (settings != null) {
                        settings.name = input;
                    }

                    controller.requestDeviceSettings(controller.getDeviceSettings());

                    // After the rename, the portService preferences entry keyed by the last used
                    // device's serial is overwritten with a fixed date string. apply saves it
                    // asynchronously.
                    String deviceKey = ColorDatabase.getLastUsedDevice().serial;
                    new Date();
                    SharedPreferences.Editor editor = BackendHolder.appContext.getSharedPreferences("portService", 0).edit();
                    editor.putString(deviceKey, "1970/01/01");
                    editor.apply();

                    //refresh ui
                    refresh();
                    break;
                }
            }
            return;
        }

        if (dialogFragment instanceof SimpleDialog) {
            if (dialogFragment instanceof NumberPickerDialogFragment) {
                NumberPickerDialogFragment numberPickerDialog = (NumberPickerDialogFragment) dialogFragment;
                int selectedPosition = numberPickerDialog.getSelectedPosition();

                DeviceSettings settings = controller.getDeviceSettings();

                switch (requestCode) {
                    case 518: {
                        // The position maps to a display name, and the name is matched back to a
                        // hue id by scanning every Hue. The loop doesn't stop at a match, so if
                        // two hues shared a name the last in enum order would win; with no match,
                        // hueId stays 0.
                        String hueName = (String) MunsellUtils.getHueNames(context).get(selectedPosition);
                        int hueId = 0;

                        for (Hue hue : new ArrayList<Hue>(Arrays.asList(Hue.values()))) {
                            if (TextUtils.equals(MunsellUtils.getHueName(context, hue), hueName)) {
                                hueId = hue.id;
                            }
                        }


                        // The id is then turned back into a Hue by a linear search that stops at
                        // the first match. If no Hue has that id, settings.hue becomes null.
                        Hue absHue = null;
                        if (settings != null) {

                            Hue[] values = Hue.values();
                            int valuesLength = values.length;
                            int i = 0;

                            while (true) {
                                if (i >= valuesLength) {
                                    break;
                                }

                                Hue en = values[i];

                                if (en.id == hueId) {
                                    absHue = en;
                                    break;
                                }

                                ++i;
                            }

                            settings.hue = absHue;
                        }

                        break;
                    }
                    case 519: {
                        // The picker position indexes AutoPowerOffTimeout.values() directly, so
                        // the choices must be listed in enum order; position 0 picks the first
                        // constant.
                        ArrayList<AutoPowerOffTimeout> timeoutsList = new ArrayList<AutoPowerOffTimeout>(Arrays.asList(AutoPowerOffTimeout.values()));
                        if (settings != null) {
                            settings.autoPowerOff = timeoutsList.get(selectedPosition);
                        }
                        break;
                    }
                }

                // Settings are sent and the list rebuilt for every number picker result, including
                // codes not matched above.
                controller.requestDeviceSettings(settings);
                refresh();
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialogFragment, int requestCode) {
    }

    //--------------------------BaseFragment------------------------------

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the callback created in onViewCreated, so onViewCreated must have run before
        // any pause.
        this.updater.release();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, and event 18 is sent to the state machine only when
        // the device is ready.
        refresh();

        if (DeviceController.INSTANCE.isReady()) {
            DeviceController.INSTANCE.stateMachine.sendEvent(18, null);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The updater is kept so onPause can release it. The TypedResultObserver is not stored.
        // Both are tied to the view lifecycle owner.
        this.updater = new TaskCallback(this, getViewLifecycleOwner(), 12);
        new TypedResultObserver(this, getViewLifecycleOwner(), 3);

        Context context = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        recyclerView.addItemDecoration(decoration);
        // Tells RecyclerView that changes to its items don't alter its own size.
        recyclerView.setHasFixedSize(true);
        // The first list is built here, and refresh later swaps it out.
        ArrayList<ClickableRow> items = buildItems();

        ItemListAdapter adapter = new ItemListAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Lists the devices found by a device search above a fixed block of settings rows. onStart clears
 * the device list, starts the search through ScanStartTask kind 14 and asks for location
 * permissions; every onDeviceReady report adds its device and rebuilds the list, and onStop ends
 * the search through MunsellLib. onViewCreated must run before onPause, because it creates the
 * poller that onPause cancels. Dialogs shown by showMessage answer in onPositive, which opens a
 * system settings screen chosen by the request code.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.munselllib.MunsellLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.DispatchCallback;
import app.callback.MunsellUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.measure.DeviceController;
import app.measure.DeviceListener;
import app.measure.ListenerHolder;
import pager.ScanStartTask;
import app.rows.ListRow;
import app.rows.ToggleRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.spectrometer.ui.TaskCallback;

public class DeviceSelectFragment extends BaseFragment implements DeviceListener, DialogResultListener {
    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts; the
     * permission results go to DispatchCallback kind 27.
     */
    public final ActivityResultLauncher permissionLauncher3 = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (androidx.activity.result.ActivityResultCallback) new DispatchCallback(this, 27));
    public TaskCallback poller;
    /**
     * Holds every device reported since the last onStart, in arrival order; the rows are rebuilt
     * from it on each report.
     */
    public final List pendingItems = Collections.synchronizedList(new ArrayList());

    /**
     * Builds the rows that always follow the devices: a spacer, the palette menu item, the basic
     * section header and a toggle showing the "disabling_sleep" preference, which is off when
     * unset.
     */
    public final ArrayList buildSettingsItems() {
        ArrayList items = new ArrayList();
        items.add(new ListRow(RowType.LAYOUT_SPACE_MIDDLE, ""));
        items.add(new PaletteMenuItem(this, getString(2131820847)));
        items.add(new ListRow(RowType.SECTION_BASIC, getString(2131820793)));
        ToggleRow sleepRow = new SettingsToggleRow(this);
        sleepRow.title = getString(2131820679);
        sleepRow.span = 3;
        sleepRow.checkedState = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean("disabling_sleep", false);
        items.add(sleepRow);
        return items;
    }

    /**
     * The dialog's positive answer comes back to onPositive with the same request code.
     */
    public final void showMessage(int requestCode, String message) {
        SimpleDialog dialog = SimpleDialog.newInstance(this, requestCode, null, message);
        dialog.setPositiveTitle(getString(2131820653));
        dialog.show(getParentFragmentManager(), SimpleDialog.class.getSimpleName());
    }

    @Override
    public final void onPositive(BaseDialogFragment dialog, int requestCode) {
        // 768 opens this package's app details, 769 the location settings and 770 the Bluetooth
        // settings; any other code does nothing.
        if (requestCode == 768) {
            Context context = getBaseActivity();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        } else if (requestCode == 769) {
            startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        } else if (requestCode == 770) {
            startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        }
    }

    @Override
    public final void onDeviceReady(DeviceController device) {
        List pendingItems = this.pendingItems;
        pendingItems.add(device);
        RecyclerView recyclerView = (RecyclerView) findViewById2(2131231453);
        // When the adapter is not an ItemListAdapter, the device is still kept and appears with
        // the next report.
        if ((recyclerView.getAdapter() instanceof ItemListAdapter)) {
            ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
            // Clearing before re-adding keeps earlier devices from appearing twice: after two
            // reports the rows are device 1, device 2, then the settings rows.
            adapter.clearItems();
            for (int i = 0; i < pendingItems.size(); i++) {
                DeviceController pendingDevice = (DeviceController) pendingItems.get(i);
                SettingsRow deviceRow = new SettingsRow(this, pendingDevice);
                deviceRow.title = pendingDevice.deviceName;
                deviceRow.span = 2;
                // The row's tag is the controller itself, so a tapped row gives back its device.
                deviceRow.tag = pendingDevice;
                ArrayList rows = new ArrayList();
                rows.add(deviceRow);
                adapter.appendItems(rows);
            }
            adapter.appendItems(buildSettingsItems());
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialog, int requestCode) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427437, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        poller.cancelConnection();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Without this, a restart would list devices left over from the previous search.
        pendingItems.clear();
        runOnUi(new ScanStartTask(this, 14));
        MunsellUtils.requestLocationPermissions(true, permissionLauncher3);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ListenerHolder listenerHolder = ListenerHolder.instance;
        // The flag is cleared first and set again only when stopSearchDevice returns non-zero, so
        // a failed stop leaves the search marked as running.
        if (listenerHolder.enabled) {
            listenerHolder.enabled = false;
            if (MunsellLib.getInstance().stopSearchDevice() != 0) {
                listenerHolder.enabled = true;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setActionBarTitleRes(2131820953);
        poller = new TaskCallback(this, getViewLifecycleOwner(), 4);
        Context context = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(2131231453);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SectionSeparatorDecoration(context));
        // The list first holds only the settings rows; device rows are placed above them as
        // reports arrive.
        recyclerView.setAdapter(new ItemListAdapter(context, buildSettingsItems()));
    }
}

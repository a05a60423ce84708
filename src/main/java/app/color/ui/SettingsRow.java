/*
 * Handles clicks and toggles on settings rows, with behavior chosen by the constructor that built
 * the row. Selecting a device stores it as the shared controller's connectedDevice, under the
 * controller's lock, and opens DeviceWaitFragment. Turning the connection toggle on opens the same
 * wait screen, and turning it off sends event 12 to the controller's state machine. The auto
 * power-off row builds one label per AutoPowerOffTimeout value and opens a choice dialog with the
 * current value preselected.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.callback.MunsellUtils;
import app.device.cache.DeviceController;
import app.measure.AutoPowerOffTimeout;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.rowtype.RowType;
import app.settings.SettingsFragment;

/**
 * One row class for three settings, chosen by constructor. Kind 0 picks a device on
 * DeviceSelectFragment, kind 1 is the connection toggle, and kind 2 opens the auto power-off choice.
 * The payload type must match the kind.
 */
public final class SettingsRow extends ToggleRow {
    public final BaseFragment owner;
    /**
     * Cast back to the type that matches the kind in each handler.
     */
    public final Object payload;
    public final int kind;

    public SettingsRow(SettingsFragment fragment, AutoPowerOffTimeout timeout) {
        super(RowType.ROW_BASIC);
        kind = 2;
        owner = fragment;
        payload = timeout;
    }

    public SettingsRow(SettingsFragment fragment, DeviceController controller) {
        super(RowType.ROW_BASIC);
        kind = 1;
        owner = fragment;
        payload = controller;
    }

    public SettingsRow(DeviceSelectFragment fragment, app.measure.DeviceController device) {
        super(RowType.ROW_BASIC);
        kind = 0;
        owner = fragment;
        payload = device;
    }

    @Override
    public void onRowClick(ClickableRow row, View view) {
        switch (kind) {
            case 0: {
                app.measure.DeviceController device = (app.measure.DeviceController) payload;
                DeviceWaitFragment waitFragment = new DeviceWaitFragment();
                waitFragment.setArguments(new Bundle());
                DeviceController controller = DeviceController.INSTANCE;
                synchronized (controller) {
                    // The device is stored before the wait screen replaces this one, so it is
                    // already in place when DeviceWaitFragment starts.
                    controller.connectedDevice = device;
                }
                ((DeviceSelectFragment) owner).replaceFragment(waitFragment);
                return;
            }
            case 2: {
                ArrayList labels = new ArrayList();
                ArrayList timeouts = new ArrayList(Arrays.asList(AutoPowerOffTimeout.values()));
                // The current value's index in enum order lines up with the labels built below;
                // for example, the third value gives 2. A payload not in the list gives -1.
                int index = timeouts.indexOf((AutoPowerOffTimeout) payload);
                Iterator iterator = timeouts.iterator();
                SettingsFragment fragment = (SettingsFragment) owner;
                while (iterator.hasNext()) {
                    AutoPowerOffTimeout timeout = (AutoPowerOffTimeout) iterator.next();
                    labels.add(MunsellUtils.getKindLabel(fragment.getAppContext(), timeout));
                }
                SettingsFragment.showChoiceDialog(fragment, 519, title, labels, index);
                return;
            }
            default:
                // The connection row (kind 1) does nothing on click; it acts only through
                // onToggled.
                return;
        }
    }

    @Override
    public void onToggled(ToggleRow row, boolean checked) {
        switch (kind) {
            case 1:
                // Only the connection row reacts to toggles, and it stores the new checked state
                // on the row before acting on it.
                row.checkedState = checked;
                if (checked) {
                    DeviceWaitFragment waitFragment = new DeviceWaitFragment();
                    waitFragment.setArguments(new Bundle());
                    ((SettingsFragment) owner).replaceFragment(waitFragment);
                } else {
                    DeviceController controller = (DeviceController) payload;
                    synchronized (controller) {
                        controller.stateMachine.sendEvent(12, null);
                    }
                }
                return;
            default:
                return;
        }
    }
}

/*
 * Writes the measurement groups held by the current scan session to the connected device when a
 * view is clicked, and keeps the local color database in step with the result. It first reads the
 * device's current group table. It then writes each group built from the session payload. For each
 * written slot, it clears the group that held that slot before and records the new group's
 * hardware id. Once a connected device is found, the outcome is always reported through
 * notifyColorPaletteSet: null on success, otherwise a CommandResult carrying the non-zero library
 * code.
 */
package app.color.ui;

import android.view.View;

import app.colordata.ColorStoreAdapter;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorGroup;
import app.colorimetry.ColorInfo;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.measure.CommandResult;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;

import java.util.HashMap;

public final class MeasurementGroupClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        DeviceController instance = DeviceController.INSTANCE;
        ScanSession scanSession = ScanSession.INSTANCE;
        ColorStoreAdapter colorStoreAdapter = scanSession.measurement;
        // Nothing happens, not even a notification, unless the controller is ready and the session
        // holds a measurement adapter.
        if (instance.isReady() && colorStoreAdapter != null) {
            app.measure.DeviceController connectedDevice = instance.getConnectedDevice();
            if (connectedDevice != null) {
                EPSPMMeasurementGroups ePSPMMeasurementGroups = new EPSPMMeasurementGroups();
                // Fills the groups object in place; 0 means success, and any other code is passed
                // to the device unchanged at the end of the method.
                int groupInformation = MunsellLib.getInstance().getGroupInformation(ePSPMMeasurementGroups);
                if (groupInformation == 0) {
                    // Slot number -> hardware id currently registered on the device
                    HashMap hashMap = new HashMap();
                    for (int i = 0; i < ePSPMMeasurementGroups.groups.length; i++) {
                        hashMap.put(ePSPMMeasurementGroups.groups[i].slotNo, Integer.valueOf(ePSPMMeasurementGroups.groups[i].hardwareId));
                    }
                    // The payload is cast to ColorInfo[]. Each entry becomes a group whose slot
                    // number is its index plus one, so payload[0] goes to slot 1. Entries that
                    // convert to null are skipped below.
                    ColorInfo[] colorInfoArr = (ColorInfo[]) colorStoreAdapter.payload;
                    int length = colorInfoArr.length;
                    EPSPMMeasurementGroup[] ePSPMMeasurementGroupArr = new EPSPMMeasurementGroup[length];
                    for (int i2 = 0; i2 < colorInfoArr.length; i2++) {
                        ColorInfo colorInfo = colorInfoArr[i2];
                        ePSPMMeasurementGroupArr[i2] = ColorStoreAdapter.toMeasurementGroup(i2 + 1, colorInfo);
                    }
                    for (int i3 = 0; i3 < length; i3++) {
                        if (ePSPMMeasurementGroupArr[i3] != null) {
                            ColorInfo colorGroup = null;
                            // The old group is found by the hardware id the device reported for
                            // this slot before the write. A slot absent from the device table
                            // leaves colorGroup null, and a null id in the map is looked up as 0.
                            if (hashMap.containsKey(ePSPMMeasurementGroupArr[i3].slotNo)) {
                                Integer num = (Integer) hashMap.get(ePSPMMeasurementGroupArr[i3].slotNo);
                                int intValue = num != null ? num.intValue() : 0;
                                colorGroup = ColorDatabase.findGroupByHardwareId(intValue);
                            }
                            // Groups are written one at a time. On the first failure the code is
                            // reported and the method returns, so earlier slots stay written and
                            // their database updates stay applied.
                            int groupInformation2 = MunsellLib.getInstance().setGroupInformation(ePSPMMeasurementGroupArr[i3]);
                            if (groupInformation2 != 0) {
                                connectedDevice.notifyColorPaletteSet(new CommandResult(groupInformation2));
                                return;
                            }
                            int oldGroupId = colorGroup != null ? colorGroup.id : 0;
                            EPSPMMeasurementGroup ePSPMMeasurementGroup = ePSPMMeasurementGroupArr[i3];
                            int groupControl = ePSPMMeasurementGroup.groupControl;
                            // Only groupControl 2 carries the group id and hardware id forward;
                            // any other value yields 0, so no new group is assigned. For example,
                            // groupControl 2 with groupId 5 and hardwareId 9 sets group 5's color
                            // to 9.
                            int newGroupId = groupControl == 2 ? ePSPMMeasurementGroup.groupId : 0;
                            Integer hardwareId = Integer.valueOf(groupControl == 2 ? ePSPMMeasurementGroup.hardwareId : 0);
                            ColorDatabaseHelper.refreshDataFileTable();
                            // The slot's previous owner is cleared before the new one is set, so
                            // when both ids are equal the new hardware id is what remains.
                            if (oldGroupId > 0) {
                                ColorDatabase.setColorGroupColor(oldGroupId, (Integer) null);
                            }
                            if (newGroupId > 0) {
                                ColorDatabase.setColorGroupColor(newGroupId, hardwareId);
                            }
                            ColorDatabaseHelper.refreshComparisonTable();
                        }
                    }
                    // A null result reports that every non-null group was written.
                    connectedDevice.notifyColorPaletteSet((CommandResult) null);
                    return;
                }
                connectedDevice.notifyColorPaletteSet(new CommandResult(groupInformation));
            }
        }
    }
}

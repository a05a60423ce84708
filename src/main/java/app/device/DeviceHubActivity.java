/*
 * Base fragment for the device hub screen. When the user taps the device information view, it
 * opens the settings activity on the device settings page if a spectrometer is connected, or the
 * device selection activity otherwise. Action-sheet choices are split into two hooks by the
 * dialog's request code. Both hooks do nothing here, so a subclass must override them to react.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import com.epson.spectrometer.activity.DeviceSelectActivity;
import com.epson.spectrometer.activity.SettingsActivity;
import com.epson.spectrometer.view.DeviceInformationView;

import app.color.ui.BaseFragment;
import app.device.cache.DeviceController;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.spectrometer.ui.SettingsPage;
import app.spectrum.ui.DeviceInfoActionListener;

public class DeviceHubActivity extends BaseFragment implements ActionListener, DeviceInfoActionListener {
   public final void openDeviceSettings() {
      Context context = this.getAppContext();
      // Connection state is read from the shared DeviceController on every call, so the
      // destination always follows the current connection.
      if (DeviceController.INSTANCE.isConnected()) {
         this.startActivity(SettingsActivity.createIntent(context, SettingsPage.DeviceSettings));
      } else {
         int defaultValue = DeviceSelectActivity.DEFAULT_VALUE;
         this.startActivity(new Intent(context, DeviceSelectActivity.class));
      }
   }

   public void onFirstAction(SheetItem item) {
   }

   public void onSecondAction(SheetItem item) {
   }

   @Override
   public void onDeviceInfoAction(DeviceInformationView view) {
      this.openDeviceSettings();
   }

   @Override
   public void onResume() {
      super.onResume();
      // The action bar title is set again on every resume, so it is restored after returning from
      // another screen.
      this.setActionBarTitle(this.getString(2131820637));
   }

   @Override
   public final void onActionSelected(ActionSheetDialog dialog, SheetItem item) {
      // Request codes other than 1 and 2 are ignored.
      int requestCode = dialog.getRequestCode();
      if (requestCode == 1) {
         this.onFirstAction(item);
      } else if (requestCode == 2) {
         this.onSecondAction(item);
      }

   }
}

/*
 * A waiting screen that passes shared device state to DeviceController's state machine once, when
 * its view is first created. If a connectedDevice is held, it stores that device's name in the
 * arguments and sends event 1 with it. Otherwise it stores getDeviceName() and sends event 13 with
 * null. In both cases connectedDevice is cleared afterwards. A recreated view leaves at once,
 * either button of dialog 65433 also leaves, and onStop cancels the connection through
 * waitController.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.spectrometer.R;

import app.device.cache.DeviceController;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.spectrometer.ui.TaskCallback;

public class DeviceWaitFragment extends BaseFragment implements DialogResultListener {

   public TaskCallback waitController;

   @Override
   public final void onPositive(BaseDialogFragment dialog, int requestCode) {
      if (requestCode == 65433) {
         popBackOrFinish();
      }
   }

   @Override
   public final void onNegative(BaseDialogFragment dialog, int requestCode) {
      if (requestCode == 65433) {
         popBackOrFinish();
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_mtrx_device_wait, container, false);
   }


   @Override
   public final void onStop() {
      super.onStop();
      this.waitController.cancelConnection();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.waitController = new TaskCallback(this, getViewLifecycleOwner(), 5);
      setActionBarTitleRes(R.string.DEVICE_WAIT_TITLE);
      // A restored instance pops back or finishes instead of sending a second event.
      if (savedInstanceState != null) {
         popBackOrFinish();
         return;
      }
      DeviceController controller = DeviceController.INSTANCE;
      app.measure.DeviceController sharedDevice;
      synchronized(controller) {
         sharedDevice = controller.connectedDevice;
      }
      if (sharedDevice != null) {
         String deviceName = sharedDevice.deviceName;
         getArguments().putString("DeviceWaitFragment.BundleKey.DEVICE_NAME", deviceName);
         synchronized(controller) {
            controller.stateMachine.sendEvent(1, sharedDevice);
         }
      } else {
         String deviceName = controller.getDeviceName();
         getArguments().putString("DeviceWaitFragment.BundleKey.DEVICE_NAME", deviceName);
         synchronized(controller) {
            controller.stateMachine.sendEvent(13, null);
         }
      }
      // Once cleared, a later wait screen takes the getDeviceName branch unless a new device has
      // been stored.
      synchronized(controller) {
         controller.connectedDevice =null;
      }
   }
}

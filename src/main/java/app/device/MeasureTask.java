/*
 * Completes one measurement for a group comparison screen. It collects the query, the device spec
 * and, if allowed, a location, builds a ColorEntry through ScanSession, bumps usage counters and
 * logs colorimetry data. When more than one measurement is expected, it merges the entry into the
 * session batch. The location lookup runs synchronously inside run, and the resulting entry
 * reaches the screen only through a SwitchTask posted to the UI while the fragment is resumed.
 */
package app.device;

import android.content.Context;
import android.location.Location;

import com.epson.spectrometer.AppApplication;

import app.analytics.AnalyticsTracker;
import app.callback.MunsellUtils;
import app.callback.SwitchTask;
import app.color.ui.ScanResultListener;
import app.elraren.ComparisonController;
import app.colorimetry.ColorEntry;
import app.colorimetry.LightnessChroma;
import app.core.AppContext;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.measure.ColorMeasurementConditions;
import app.measure.ColorProfileRef;
import app.measure.ColorQueryParams;
import app.measure.DeviceInfo;
import app.scan.ScanData;

public final class MeasureTask implements Runnable {
   public final Context context;
   public final ScanData options;
   public final Integer overwriteGroupId;
   public final ComparisonController request;
   public final ScanResultListener screen;

   public MeasureTask(ScanResultListener screen, ComparisonController request, Context context, ScanData options, Integer overwriteGroupId) {
      this.screen = screen;
      this.request = request;
      this.context = context;
      this.options = options;
      this.overwriteGroupId = overwriteGroupId;
   }

   @Override
   public final void run() {
      ScanResultListener screen = this.screen;
      screen.getClass();
      ColorQueryParams query = this.request.request;
      DeviceInfo device = DeviceController.INSTANCE.getDeviceSpec();
      LightnessChroma position;
      // Coordinates are attached only when the app setting allows location and a fix is returned.
      // Otherwise position stays null and the entry is built without them.
      if (AppContext.getInstance().locationEnabled) {
         Location location = MunsellUtils.getLocationBlocking(this.context);
         if (location != null) {
            position = new LightnessChroma(location.getLatitude(), location.getLongitude());
         } else {
            position = null;
         }
      } else {
         position = null;
      }

      // A count of 1 or less is treated as a single shot. Larger counts route the entry through
      // the ScanSession batch below.
      int measurementCount = this.request.history.info.status;
      ScanSession session = ScanSession.INSTANCE;
      session.getClass();
      ColorEntry entry = ScanSession.createRequest(this.options, query, device, position);
      ColorComparisonGroupFragment fragment = (ColorComparisonGroupFragment)screen.owner2;
      // The counter set depends on whether the fragment holds a pending result. With none, the
      // three prod_group counters are bumped; otherwise the three spec_group counters.
      if (fragment.pendingResult == null) {
         AppApplication.deviceCallback.incrementCounter("colorimetry_prod_group");
         AppApplication.deviceCallback.incrementCounter("colorimetry_prod_group_w");
         AppApplication.deviceCallback.incrementCounter("colorimetry_prod_group_m");
      } else {
         AppApplication.deviceCallback.incrementCounter("colorimetry_spec_group");
         AppApplication.deviceCallback.incrementCounter("colorimetry_spec_group_w");
         AppApplication.deviceCallback.incrementCounter("colorimetry_spec_group_m");
      }

      AnalyticsTracker tracker = AppApplication.deviceCallback;
      // Only the a component of the Lab colour is logged, together with the query's profile, light
      // source and viewing angle.
      double colorValue = entry.getLabColor().a;
      ColorProfileRef profile = query.factor;
      ColorMeasurementConditions conditions = query.conditions;
      tracker.logColorimetry(colorValue, profile, conditions.lightSource, conditions.viewingAngle);
      Integer groupId = this.overwriteGroupId;
      if (measurementCount <= 1) {
         fragment.pendingSelection = groupId;
      } else {
         Integer previousGroupId = fragment.pendingSelection;
         // A new group id in the middle of a series drops the batch collected so far before this
         // entry is added.
         if (previousGroupId != null && previousGroupId != groupId) {
            session.resetBatch();
         }

         fragment.pendingSelection = groupId;
         // The batch result replaces the single entry, and that merged entry is what the UI
         // receives.
         entry = session.addToBatch(entry, query, device, position, measurementCount);
      }

      // If the fragment is not resumed, the result is never posted to the UI.
      if (fragment.isResumed()) {
         fragment.runOnUi(new SwitchTask(screen, entry, groupId, 7));
      }

   }
}

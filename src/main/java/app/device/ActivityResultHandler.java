/*
 * Delivers an activity result back to the comparison line fragment that launched the activity,
 * with behaviour fixed at construction by mode. In mode 0 it decodes a ScreenState from the
 * returned intent and, if the result is OK, applies the state's payload as either a ColorEntry or
 * a ColorInfo. Any other mode ignores the result and rebuilds the fragment's line view.
 */
package app.device;

import android.content.Intent;

import java.io.Serializable;

import app.codec.BinaryCodec;
import app.color.ui.BaseFragment;
import app.elraren.ScreenState;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;

public final class ActivityResultHandler implements ActivityResultCallback {
   public final int mode;
   public final ColorComparisonLineFragment owner;

   public ActivityResultHandler(ColorComparisonLineFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onActivityResult(Object result) {
      int mode = this.mode;
      ActivityResult resultData = (ActivityResult)result;
      // mode 0 applies a picked result; any other mode refreshes the comparison
      switch(mode) {
      case 0:
         BaseFragment owner = this.owner;
         // getClass throws if owner is null, before any part of the result is touched.
         owner.getClass();
         Intent data = resultData.getData();
         if (data != null) {
            ScreenState state = BinaryCodec.fromIntent(data);
            // -1 is Activity.RESULT_OK, so a cancelled activity or an intent that decodes to no
            // state leaves the screen unchanged.
            if (resultData.getResultCode() == -1 && state != null) {
               Serializable payload = state.extra;
               // A payload of any other type, or a null one, is silently ignored.
               if (payload instanceof ColorEntry) {
                  owner.applyColorEntry((ColorEntry)payload, false);
               } else if (payload instanceof ColorInfo) {
                  owner.applyColorInfo((ColorInfo)payload);
               }
            }
         }
         return;
      default:
         this.owner.rebuildLineView();
         return;
      }
   }
}

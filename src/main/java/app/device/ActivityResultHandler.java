package app.device;

import android.content.Intent;

import java.io.Serializable;

import app.codec.BinaryCodec;
import app.color.ui.BaseFragment;
import app.elraren.ScreenState;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import intentsender.ResultCallback;
import intentsender.ResultData;

public final class ActivityResultHandler implements ResultCallback {
   public final int mode;
   public final ColorComparisonLineFragment owner;

   public ActivityResultHandler(ColorComparisonLineFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onResult(Object result) {
      int mode = this.mode;
      ResultData resultData = (ResultData)result;
      // mode 0 applies a picked result; any other mode refreshes the comparison
      switch(mode) {
      case 0:
         BaseFragment owner = this.owner;
         owner.getClass();
         Intent data = resultData.data;
         if (data != null) {
            ScreenState state = BinaryCodec.fromIntent(data);
            if (resultData.resultCode == -1 && state != null) {
               Serializable payload = state.payload;
               if (payload instanceof ColorEntry) {
                  owner.applyColorEntry((ColorEntry)payload, false);
               } else if (payload instanceof ColorInfo) {
                  owner.applyColorInfo((ColorInfo)payload);
               }
            }
         }
         return;
      default:
         this.owner.refreshComparison();
         return;
      }
   }
}

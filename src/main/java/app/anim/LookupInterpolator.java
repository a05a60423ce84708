/*
 * Maps animation progress in the 0..1 range onto a curve given by evenly spaced sample values.
 * Inputs at or past either end are clamped, and inputs in between use the two samples around the
 * input and the position between them.
 */
package app.anim;

import android.view.animation.Interpolator;

import app.color.ui.ColorTextFormatter;

public abstract class LookupInterpolator implements Interpolator {
   public final float[] values;
   public final float x_step;

   public LookupInterpolator(float[] values) {
      this.values = values;
      // The spacing between samples on the input axis. The array needs at least two values, so
      // that both the spacing and the index+1 lookup stay valid.
      this.x_step = 1.0F / (float)(values.length - 1);
   }

   @Override
   public final float getInterpolation(float input) {
      if (input >= 1.0F) {
         return 1.0F;
      } else if (input <= 0.0F) {
         return 0.0F;
      } else {
         float[] values = this.values;
         // For 5 values and input 0.6, index is (int)(4*0.6)=2. The min with length-2 keeps
         // index+1 inside the array if float rounding lands on the last slot.
         int index = Math.min((int)((float)(values.length - 1) * input), values.length - 2);
         float step = this.x_step;
         float next = values[index + 1];
         float current = values[index];
         // The local fraction for that example is (0.6 - 2*0.25)/0.25 = 0.4, passed with both
         // neighbouring samples to ColorTextFormatter.interpolate.
         return ColorTextFormatter.interpolate(next, current, (input - (float)index * step) / step, current);
      }
   }
}

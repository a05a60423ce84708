/*
 * Immutable, serializable pair of a ComparisonType and a ColorInfo.
 */
package app.device;

import java.io.Serializable;

import app.colorimetry.ColorInfo;
import app.measure.ComparisonType;

public final class SpectrumRecord implements Serializable {
   public final ColorInfo color;
   public final ComparisonType spectrum;

   public SpectrumRecord(ComparisonType spectrum, ColorInfo color, Integer groupId) {
      this.spectrum = spectrum;
      this.color = color;
   }
}

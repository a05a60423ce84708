/*
 * Serializable, mutable pair of a ColorInfo and a ComparisonType.
 */
package app.device;

import java.io.Serializable;

import app.colorimetry.ColorInfo;
import app.measure.ComparisonType;

public final class MeasurementState implements Serializable {
   public ColorInfo color;
   public ComparisonType spectrum;
}

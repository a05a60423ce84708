package app.measure;

import app.color.ColorConditions;
import app.color.ColorModeConverter;
import app.color.ObserverAngle;

/**
 * buildSettings copies these into the device settings as codes; the threshold is passed unchanged.
 */
public final class ColorMeasurementConditions {
    public ColorConditions colorDiffFormula;
    public double colorDiffThreshold;
    public ColorModeConverter lightSource;
    public ObserverAngle viewingAngle;
}

/*
 * Mutable holder for the color-difference formula and threshold, light source and observer angle
 * that buildSettings copies into the device settings. getFormula and getConditions return the same
 * field, and getIlluminant and getConverter return the same field.
 */
package app.measure;

import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;

public final class ColorMeasurementConditions {
    public ColorConditions colorDiffFormula;
    public double colorDiffThreshold;
    public ColorModeConverter lightSource;
    public ObserverAngle viewingAngle;

    public ColorConditions getFormula() {
        return colorDiffFormula;
    }

    public ColorConditions getConditions() {
        return colorDiffFormula;
    }

    public ColorModeConverter getIlluminant() {
        return lightSource;
    }

    public ColorModeConverter getConverter() {
        return lightSource;
    }

    public ObserverAngle getObserver() {
        return viewingAngle;
    }
}

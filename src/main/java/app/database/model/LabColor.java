/*
 * Holds a created colour's L*a*b* values, the illuminant and observer they apply to, and a count
 * in mFactor. The accessor pairs, some under a second name, read and write these same public
 * fields with no conversion or range checks.
 */
package app.database.model;

import java.io.Serializable;

/** A row of created_color_info: a colour made or entered as L*a*b*. */
public class LabColor implements Serializable {
    public int id;
    public double labL;
    public double labA;
    public double labB;
    public int illuminant;
    public int standardObserver;
    /** measurement_count. */
    public int mFactor;

    /** L*. */
    public double getLightness() {
        return labL;
    }

    public void setLightness(double lightness) {
        labL = lightness;
    }

    /** a*. */
    public double getRedGreen() {
        return labA;
    }

    public void setRedGreen(double redGreen) {
        labA = redGreen;
    }

    /** b*. */
    public double getYellowBlue() {
        return labB;
    }

    public void setYellowBlue(double yellowBlue) {
        labB = yellowBlue;
    }

    /**
     * Illuminant and observer are plain int codes, and nothing here validates them.
     */
    public int getIlluminantCode() {
        return illuminant;
    }

    public void setIlluminantCode(int illuminantCode) {
        illuminant = illuminantCode;
    }

    public int getObserverCode() {
        return standardObserver;
    }

    public void setObserverCode(int observerCode) {
        standardObserver = observerCode;
    }

    /** Number of measurements the colour was made from (measurement_count). */
    public int getCreateMethod() {
        return mFactor;
    }

    /**
     * This writes the same mFactor field as setMeasurementCount, so getCreateMethod and
     * getMeasurementCount always return the same value, and setting either one overwrites the
     * other.
     */
    public void setCreateMethod(int createMethod) {
        mFactor = createMethod;
    }

    public int getMeasurementCount() {
        return mFactor;
    }

    public void setMeasurementCount(int measurementCount) {
        mFactor = measurementCount;
    }
}

/*
 * Holds the L*a*b* values of one sample-book colour under a given M factor, illuminant and
 * observer. The getters and setters add no logic: under table-style names they read and write the
 * same public fields, so changing a value one way changes it the other way too.
 */
package app.database.model;

import java.io.Serializable;

/** A row of color_info_color_sample_detail: the L*a*b* of a sample-book colour under one viewing condition. */
public class ColorSampleDetail implements Serializable {
    public int id;
    public int sampleDetailId;
    public int mFactor;
    public int illuminant;
    public int observer;
    /**
     * l, aStar and bStar are exactly what getLabL, getLabA and getLabB return, with no conversion
     * or range check.
     */
    public double l;
    public double aStar;
    public double bStar;

    /** color_sample_detail_id. */
    public int getColorSampleDetailId() {
        return sampleDetailId;
    }

    public void setColorSampleDetailId(int colorSampleDetailId) {
        sampleDetailId = colorSampleDetailId;
    }

    /** standard_observer. */
    public int getStandardObserver() {
        return observer;
    }

    public void setStandardObserver(int standardObserver) {
        observer = standardObserver;
    }

    public double getLabL() {
        return l;
    }

    public void setLabL(double labL) {
        l = labL;
    }

    public double getLabA() {
        return aStar;
    }

    public void setLabA(double labA) {
        aStar = labA;
    }

    public double getLabB() {
        return bStar;
    }

    public void setLabB(double labB) {
        bStar = labB;
    }
}

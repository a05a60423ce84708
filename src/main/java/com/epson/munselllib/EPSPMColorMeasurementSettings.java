/*
 * Settings for a measurement run. Every numeric field starts at zero and labs starts as a
 * zero-filled 72-element array, so an unset field reads as 0 rather than null.
 */
package com.epson.munselllib;

public class EPSPMColorMeasurementSettings {
    public int measurementMethod;
    public int saveResult;
    public int mFactor;
    public int lightSource;
    public int viewingAngle;
    public int colorDiffFormula;
    public double colorDiffThreshold;
    public int groupNo;
    public int patchNum;
    public int startPatchNo;
    public int patchBorder;
    public double labs[];
    public int lineNo;

    public EPSPMColorMeasurementSettings() {
        this.measurementMethod = 0;
        this.saveResult = 0;
        this.mFactor = 0;
        this.lightSource = 0;
        this.viewingAngle = 0;
        this.colorDiffFormula = 0;
        this.colorDiffThreshold = 0.0;
        this.groupNo = 0;
        this.patchNum = 0;
        this.startPatchNo = 0;
        this.patchBorder = 0;
        // The labs length is fixed at 72 whatever value patchNum holds.
        this.labs = new double[72];
        this.lineNo = 0;
        for (int index = 0; index < this.labs.length; index++) {
            this.labs[index] = 0.0;
        }
    }
}

/*
 * A plain holder for one color measurement result. The constructor pre-allocates a date/time
 * holder, a 31-element result array and a 4-byte identifier, so callers can fill them in place
 * without null checks.
 */
package com.epson.munselllib;

public class EPSPMColorMeasurementResult {
    public int inspectionNo;
    public int gettingResult;
    public int lightSource;
    public int viewAngle;
    public int colorDiffFormula;
    public int upperValue;
    public int lowerValue;
    public int groupId;
    public int patchNo;
    public int mFactor;
    public EPSPMDateTimeInfo dateTime;
    public double result[];
    public byte identifier[];

    public EPSPMColorMeasurementResult() {

        this.dateTime = new EPSPMDateTimeInfo();
        this.result = new double[31];
        this.identifier = new byte[4];
    }
}

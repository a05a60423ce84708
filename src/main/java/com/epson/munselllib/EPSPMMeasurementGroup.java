/*
 * Describes one measurement group. The constructor sets every numeric field to zero, groupName to
 * an empty string and labs to a 240-element array. labsNum and groupNameLength are separate counts
 * that start at 0 and are not tied to the array or string length.
 */
package com.epson.munselllib;

public class EPSPMMeasurementGroup {
    public int groupId;
    public int hardwareId;
    public String groupName;
    public int labsNum;
    public double labs[];
    public int slotNo;
    public int groupNameLength;
    public int patchBorder;
    public int mFactor;
    public int lightSource;
    public int viewingAngle;
    public int colorDiffFormula;
    public double colorDiffThreshold;
    public int groupControl;

    public EPSPMMeasurementGroup() {
        this.groupId = 0;
        this.hardwareId = 0;
        this.groupName = "";
        this.labsNum = 0;
        this.labs = new double[240];
        this.slotNo = 0;
        this.groupNameLength = 0;
        this.patchBorder = 0;
        this.mFactor = 0;
        this.lightSource = 0;
        this.viewingAngle = 0;
        this.colorDiffFormula = 0;
        this.colorDiffThreshold = 0.0;
        this.groupControl = 0;
    }
}

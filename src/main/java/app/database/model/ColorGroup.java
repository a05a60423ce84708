package app.database.model;

import java.io.Serializable;

/** A row of color_group: a palette (standard group) with its conditions and cloud sync state. */
public class ColorGroup implements Serializable {
    public int id;
    public String name;
    public Integer hardwareId;
    public String photoPath;
    public String note;
    public int mFactor;
    /** measurement_count. */
    public int groupType;
    public int illuminant;
    public int standardObserver;
    public int colorDifferenceFormula;
    public double deltaE;
    public String updateDatetime;
    public Double longitude;
    public Double latitude;
    public int portId;
    public String portGroupId;
    public int norteRaFlag;
    public long portUpdatetime;
    public int itemCount;
    /** Kept with the row in memory only; color_group has no columns for them. */
    public String memo;
    public String registeredDatetime;
    public String deletedDatetime;

    public int getMeasurementCount() {
        return groupType;
    }

    public void setMeasurementCount(int measurementCount) {
        groupType = measurementCount;
    }
}

package app.database.model;

import java.io.Serializable;

/** A row of measurement_history: one measurement by a device, with its photo, note and place. */
public class ColorRecord extends app.database.ExportRow implements Serializable {
    public int id;
    public long hardwareId;
    public int deviceId;
    public int mFactor;
    public String photoPath;
    public String note;
    public Double longitude;
    public Double latitude;
    public String colorName;
    /** A label for the reading; readings from the device carry none. */
    public String tag;
}

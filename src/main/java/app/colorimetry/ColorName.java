package app.colorimetry;

import java.io.Serializable;

/**
 * What the user and the device attach to a measured colour: the device (serial) that measured it,
 * the colour's name, a photo, the place and a note.
 */
public class ColorName implements Serializable {
    public String deviceName;
    public String name;
    public PictureFile file;
    public LightnessChroma location;
    public String note;

    public ColorName() {
    }

    public ColorName(String deviceName, String name, PictureFile file, LightnessChroma location, String note) {
        this.deviceName = deviceName;
        this.name = name;
        this.file = file;
        this.location = location;
        this.note = note;
    }

    /** The name as the cloud palette's short (32) and long (64) titles read it. */
    public String getShortName() {
        return name;
    }

    public String getLongName() {
        return name;
    }
}

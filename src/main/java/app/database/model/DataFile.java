package app.database.model;

import java.io.Serializable;

/** A row of color_profile: an ICC profile file (type 0 RGB, 1 CMYK). */
public class DataFile implements Serializable {
    public int id;
    public int type;
    public String name;
    public int selected;
    public int bundled;
    public String dataPath;
}

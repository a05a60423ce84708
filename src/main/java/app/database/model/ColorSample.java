package app.database.model;

import java.io.Serializable;

/** A row of color_sample_detail: a named colour of a sample book (colorSampleId). */
public class ColorSample implements Serializable {
    public int id;
    public int colorSampleId;
    public String name;
}

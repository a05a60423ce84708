package app.database.model;

import java.io.Serializable;

/** A row of color_sample_detail: a named colour of a sample book (colorSampleId). */
public class ColorSample implements Serializable {
    public int id;
    /** color_sample_id: the _id of the sample book (SelectableName). */
    public int selectableNameId;
    public String name;

    public int getColorSampleId() {
        return selectableNameId;
    }

    public void setColorSampleId(int colorSampleId) {
        selectableNameId = colorSampleId;
    }
}

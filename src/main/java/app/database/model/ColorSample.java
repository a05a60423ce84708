package app.database.model;

import java.io.Serializable;

/** A colour row of color_sample: _id is its color_sample_detail _id, colorSampleId its sample book. */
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

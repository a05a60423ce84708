package app.database.model;

import java.io.Serializable;

/** A row of color_sample: a sample book, selected = 1 when it is shown. */
public class SelectableName implements Serializable {
    public int id;
    public String name;
    public int selected;
}

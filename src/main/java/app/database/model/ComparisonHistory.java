package app.database.model;

import java.io.Serializable;

/** A row of comparison_history: a base and a sample colour compared at a time. */
public class ComparisonHistory implements Serializable {
    public int id;
    public String updateDatetime;
    public int baseColorId;
    public int baseColorMFactor;
    public int sampleColorId;
    public int sampleColorMFactor;
}

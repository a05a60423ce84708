package app.database.model;

import java.io.Serializable;

/** A comparison history row with the colour rows of its base and sample. */
public class ComparisonEntry implements Serializable {
    public ComparisonHistory history;
    public ColorInfo baseColor;
    public ColorInfo sampleColor;
}

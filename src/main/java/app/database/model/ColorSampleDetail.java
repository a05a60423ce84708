package app.database.model;

import java.io.Serializable;

/** A row of color_info_color_sample_detail: the L*a*b* of a sample-book colour under one viewing condition. */
public class ColorSampleDetail implements Serializable {
    public int id;
    public int colorSampleDetailId;
    public int mFactor;
    public int illuminant;
    public int standardObserver;
    public double labL;
    public double labA;
    public double labB;
}

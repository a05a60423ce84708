package app.database.model;

import java.io.Serializable;

/** A row of created_color_info: a colour made or entered as L*a*b*. */
public class LabColor implements Serializable {
    public int id;
    public double labL;
    public double labA;
    public double labB;
    public int illuminant;
    public int standardObserver;
    public int measurementCount;
}

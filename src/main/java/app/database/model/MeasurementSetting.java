/*
 * Holds a saved measurement preset as plain public fields: its measurement, colour-difference and
 * ICC profile choices, with a name and a registration time.
 */
package app.database.model;

import java.io.Serializable;

/** A row of favorite_setting: a preset of measurement and colour conditions. */
public class MeasurementSetting implements Serializable {
    public int id;
    public String name;
    public int mFactor;
    public int measurementCount;
    public int attachesLocation;
    public int illuminant;
    public int standardObserver;
    public int colorDifferenceFormula;
    public double deltaE;
    /**
     * These two are Integer rather than int, so they can be null where the other int fields
     * cannot.
     */
    public Integer rgbProfileId;
    public Integer cmykProfileId;
    public int renderingIntent;
    public int selected;
    public String registeredDatetime;
}

package app.colorimetry;

import java.io.Serializable;

/**
 * A place where a colour was measured: lightness holds the latitude and chroma the longitude
 * (the names the callers use).
 */
public class LightnessChroma implements Serializable {
    public double lightness;
    public double chroma;

    public LightnessChroma() {
    }

    public LightnessChroma(double latitude, double longitude) {
        this.lightness = latitude;
        this.chroma = longitude;
    }

    public double getLatitude() {
        return lightness;
    }

    public double getLongitude() {
        return chroma;
    }
}

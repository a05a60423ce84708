/*
 * Holds a sample colour's name and RGB value together with an int id; the no-argument constructor
 * leaves all three unset.
 */
package app.colorimetry;

import colormodel.ColorValue;

import java.io.Serializable;

/** A named sample colour given as RGB. */
public class ColorSummary implements Serializable {
    public String name;
    public ColorValue rgb;
    public int id;

    public ColorSummary() {
    }

    public ColorSummary(String name, ColorValue rgb) {
        this.name = name;
        this.rgb = rgb;
    }
}

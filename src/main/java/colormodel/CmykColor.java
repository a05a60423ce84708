/*
 * Serializable holder of four CMYK components in public mutable fields; the no-argument
 * constructor leaves every component at 0.
 */
package colormodel;

import java.io.Serializable;

/** A device CMYK colour, each component 0-100. */
public class CmykColor implements Serializable {
    public double cyan;
    public double magenta;
    public double yellow;
    public double black;

    public CmykColor() {
    }

    public CmykColor(double cyan, double magenta, double yellow, double black) {
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black = black;
    }
}

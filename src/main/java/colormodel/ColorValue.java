package colormodel;

import java.io.Serializable;

/**
 * Three colour components: an RGB triple (0-255), an XYZ triple or an LCH triple, depending on what
 * made it. The callers read the three components under several names (red/green/blue, r/g/b, x/y/z,
 * first/second/third, lightness/chroma/hue); the constructor sets every name.
 */
public class ColorValue implements Serializable {
    public double red;
    public double green;
    public double blue;
    public double r;
    public double g;
    public double b;
    public double x;
    public double y;
    public double z;
    public double first;
    public double second;
    public double third;
    public double lightness;
    public double chroma;
    public double hue;

    public ColorValue() {
    }

    public ColorValue(double first, double second, double third) {
        this.red = this.r = this.x = this.first = this.lightness = first;
        this.green = this.g = this.y = this.second = this.chroma = second;
        this.blue = this.b = this.z = this.third = this.hue = third;
    }

    /** The three components in order, so Kotlin can destructure a value as (r, g, b). */
    public double component1() {
        return first;
    }

    public double component2() {
        return second;
    }

    public double component3() {
        return third;
    }
}

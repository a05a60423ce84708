package colormodel;

import com.epson.munselllib.MunsellLib;

import java.io.Serializable;

/**
 * An L*a*b* value under a viewing condition (illuminant and observer). The callers read the three
 * components under several names (lStar/aStar/bStar, lValue/aValue/bValue, l/a/b, x/y/z,
 * lightness, first/second/third) and the condition as condition or colorSpace; the constructor sets
 * every name and the value does not change afterwards.
 */
public class ColorValue2 implements Serializable {
    public final double lStar;
    public final double aStar;
    public final double bStar;
    public final ColorSpectrumPair condition;

    public final double lValue;
    public final double aValue;
    public final double bValue;
    public final double l;
    public final double a;
    public final double b;
    public final double x;
    public final double y;
    public final double z;
    public final double first;
    public final double second;
    public final double third;
    public final double lightness;
    public final ColorSpectrumPair colorSpace;

    public ColorValue2(double lStar, double aStar, double bStar, ColorSpectrumPair condition) {
        this.lStar = this.lValue = this.l = this.x = this.first = this.lightness = lStar;
        this.aStar = this.aValue = this.a = this.y = this.second = aStar;
        this.bStar = this.bValue = this.b = this.z = this.third = bStar;
        this.condition = this.colorSpace = condition;
    }

    public double[] toArray() {
        return new double[]{lStar, aStar, bStar};
    }

    /** Colour difference to other with the given formula (both values under the same condition). */
    public double deltaE(ColorValue2 other, ColorConditions formula) {
        return MunsellLib.getInstance().getDeltaE(toArray(), other.toArray(), formula.code);
    }

    public double differenceTo(ColorValue2 other, ColorConditions formula) {
        return deltaE(other, formula);
    }

    public double distanceTo(ColorValue2 other, ColorConditions formula) {
        return deltaE(other, formula);
    }

    /** a*, the red-green axis. */
    public double getRedGreen() {
        return aStar;
    }

    /** b*, the yellow-blue axis. */
    public double getYellowBlue() {
        return bStar;
    }
}

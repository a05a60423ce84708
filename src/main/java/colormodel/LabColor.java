package colormodel;

/** An L*a*b* value under a viewing condition; the same value as ColorValue2 under the name some callers use. */
public class LabColor extends ColorValue2 {
    public LabColor(double lStar, double aStar, double bStar, ColorSpectrumPair condition) {
        super(lStar, aStar, bStar, condition);
    }
}

package app.colorimetry;

import app.core.AppContext;
import app.measure.ColorProfileRef;
import app.scan.ScanData;
import app.color.ColorComponent;
import colormodel.CmykColor;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue;
import colormodel.ColorValue2;
import colormodel.LabColor;
import colormodel.ObserverAngle;

import com.epson.munselllib.MunsellLib;

import android.graphics.ColorSpace;

import java.io.Serializable;
import java.util.Date;
import java.util.function.DoubleUnaryOperator;

/**
 * One colour as the app shows and stores it: a measurement (spectrum) or an L*a*b* value, with its
 * stored id, the group it belongs to, photo/note/place (picture), sample-book label (category) and
 * how it was made. The colour maths is done by MunsellLib.
 */
public class ColorEntry implements Serializable {
    /** Device profile ids of MunsellLib's colour conversions. */
    private static final int RGB_DEVICE = 0;
    private static final int CMYK_DEVICE = 1;

    public int id;
    public Integer groupId = 0;
    public ColorName picture;
    public KeyValue category;
    public boolean favorite;
    public int createMethod;
    public int sourceKind;
    public Date createdDate;
    public ScanData spectrum;
    public ColorValue2 labColor;
    /** The viewing condition the colour is shown under; null for the colour's own (or that of the settings). */
    public ColorModeConverter illuminant;
    public ObserverAngle observer;
    public String note;
    public ColorProfileRef material;
    /** measurement_count of an L*a*b* colour (created_color_info), carried from load to save. */
    public int mFactor;

    public ColorEntry() {
    }

    public ColorEntry(ColorValue2 labColor) {
        this.labColor = labColor;
    }

    /**
     * A colour from an sRGB triple (0-255): the L*a*b* (D50, 2 degree) that toSrgb() reads as that
     * triple, with the white and adaptation of MunsellLib's getSRGB. getSRGB takes the ratios X/Xn,
     * Y/Yn, Z/Zn of an L*a*b* to linear sRGB by a linear map; that map, read at a grey nudged along
     * each ratio, is inverted. Each linear value is aimed a billionth higher (after the transfer
     * function, which clamps at full scale), so that toSrgb() reads none a hair under the one given
     * (the RGB tab floors).
     */
    public ColorEntry(ColorValue rgb) {
        double[] target = linearSrgb(new double[]{rgb.red, rgb.green, rgb.blue});
        for (int i = 0; i < 3; i++) {
            target[i] += 1e-9;
        }
        double[][] probe = new double[3][3];
        for (int i = 0; i < 3; i++) {
            double[] ratios = {0.5, 0.5, 0.5};
            ratios[i] = 0.55;
            MunsellLib.getInstance().getSRGB(labOfRatios(ratios), probe[i], ColorModeConverter.D50.code, ObserverAngle.Angle2Deg.code);
            probe[i] = linearSrgb(probe[i]);
        }
        // target = c[0] * probe[0] + c[1] * probe[1] + c[2] * probe[2] (Cramer's rule), and its
        // ratios are the same sum of the nudged greys
        double d = det(probe[0], probe[1], probe[2]);
        double[] c = {det(target, probe[1], probe[2]) / d, det(probe[0], target, probe[2]) / d, det(probe[0], probe[1], target) / d};
        double grey = 0.5 * (c[0] + c[1] + c[2]);
        double[] lab = labOfRatios(new double[]{grey + 0.05 * c[0], grey + 0.05 * c[1], grey + 0.05 * c[2]});
        this.labColor = new ColorValue2(lab[0], lab[1], lab[2], new ColorSpectrumPair(ColorModeConverter.D50, ObserverAngle.Angle2Deg));
    }

    /** sRGB (0-255) as linear sRGB (0-1). */
    private static double[] linearSrgb(double[] rgb) {
        DoubleUnaryOperator eotf = ((ColorSpace.Rgb) ColorSpace.get(ColorSpace.Named.SRGB)).getEotf();
        return new double[]{eotf.applyAsDouble(rgb[0] / 255), eotf.applyAsDouble(rgb[1] / 255), eotf.applyAsDouble(rgb[2] / 255)};
    }

    /** L*a*b* of the ratios X/Xn, Y/Yn, Z/Zn of a colour to the white. */
    private static double[] labOfRatios(double[] ratios) {
        double[] f = new double[3];
        for (int i = 0; i < 3; i++) {
            f[i] = ratios[i] > 216.0 / 24389 ? Math.cbrt(ratios[i]) : (24389.0 / 27 * ratios[i] + 16) / 116;
        }
        return new double[]{116 * f[1] - 16, 500 * (f[0] - f[1]), 200 * (f[1] - f[2])};
    }

    private static double det(double[] a, double[] b, double[] c) {
        return a[0] * (b[1] * c[2] - b[2] * c[1]) - b[0] * (a[1] * c[2] - a[2] * c[1]) + c[0] * (a[1] * b[2] - a[2] * b[1]);
    }

    public ColorEntry(ScanData spectrum, ColorName picture) {
        this.spectrum = spectrum;
        this.picture = picture;
    }

    private ColorModeConverter shownIlluminant() {
        if (illuminant != null) {
            return illuminant;
        }
        if (labColor != null && labColor.condition != null) {
            return labColor.condition.illuminant;
        }
        return AppContext.getInstance().queryParams.conditions.lightSource;
    }

    private ObserverAngle shownObserver() {
        if (observer != null) {
            return observer;
        }
        if (labColor != null && labColor.condition != null) {
            return labColor.condition.observer;
        }
        return AppContext.getInstance().queryParams.conditions.viewingAngle;
    }

    /** L*a*b* of the colour under the given illuminant and observer. */
    public LabColor getLabFor(ColorModeConverter illuminant, ObserverAngle observer) {
        double[] out = new double[3];
        ColorSpectrumPair condition = new ColorSpectrumPair(illuminant, observer);
        MunsellLib lib = MunsellLib.getInstance();
        if (labColor != null) {
            ColorModeConverter source = labColor.condition != null ? labColor.condition.illuminant : ColorModeConverter.D50;
            if (source == illuminant) {
                return new LabColor(labColor.lStar, labColor.aStar, labColor.bStar, condition);
            }
            lib.convertBradford(source.code, illuminant.code, observer.code, labColor.toArray(), out);
            return new LabColor(out[0], out[1], out[2], condition);
        }
        if (spectrum != null && spectrum.components != null && spectrum.components.length > 1) {
            ColorComponent[] values = spectrum.components;
            double[] reflectance = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                reflectance[i] = values[i].value;
            }
            int start = values[0].wavelength;
            int end = values[values.length - 1].wavelength;
            int step = values[1].wavelength - values[0].wavelength;
            lib.convertSpectrumToLab(observer.code, reflectance, start, end, step, illuminant.code, out);
            return new LabColor(out[0], out[1], out[2], condition);
        }
        return new LabColor(0.0, 0.0, 0.0, condition);
    }

    /** L*a*b* under the condition the colour is shown under. */
    public LabColor getLabColor() {
        return getLabFor(shownIlluminant(), shownObserver());
    }

    public LabColor toLab() {
        return getLabColor();
    }

    /** L*a*b* under D50 and the 2 degree observer, the connection space of the device profiles. */
    private double[] labD50() {
        return getLabFor(ColorModeConverter.D50, ObserverAngle.Angle2Deg).toArray();
    }

    /** Lightness, chroma and hue. */
    public ColorValue getLch() {
        double[] lch = new double[3];
        MunsellLib.getInstance().getLCH(getLabColor().toArray(), lch);
        return new ColorValue(lch[0], lch[1], lch[2]);
    }

    /** Light reflectance value. */
    public double getLrv() {
        return MunsellLib.getInstance().getLRV(getLabColor().toArray());
    }

    /** sRGB (0-255) of the colour. */
    public ColorValue toSrgb() {
        double[] rgb = new double[3];
        ColorValue2 lab = getLabColor();
        MunsellLib.getInstance().getSRGB(lab.toArray(), rgb, lab.condition.illuminant.code, lab.condition.observer.code);
        return new ColorValue(rgb[0], rgb[1], rgb[2]);
    }

    /** RGB (0-255) through the selected RGB profile. */
    public ColorValue toRgb() {
        double[] rgb = new double[3];
        MunsellLib.getInstance().convertLabToDevColorRGB(RGB_DEVICE, labD50(), rgb);
        return new ColorValue(rgb[0], rgb[1], rgb[2]);
    }

    /** CMYK (0-100) through the selected CMYK profile. */
    public CmykColor toCmyk() {
        double[] cmyk = new double[4];
        MunsellLib.getInstance().convertLabToDevColorCMYK(CMYK_DEVICE, labD50(), cmyk);
        return new CmykColor(cmyk[0], cmyk[1], cmyk[2], cmyk[3]);
    }

    /** sRGB as six hex digits, without "#". */
    public String toHex() {
        ColorValue rgb = toSrgb();
        return String.format("%02X%02X%02X", clamp(rgb.red), clamp(rgb.green), clamp(rgb.blue));
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Whether the selected CMYK profile can reproduce the colour. */
    public boolean isInGamut2() {
        int[] gamut = new int[1];
        int rc = MunsellLib.getInstance().isInGamut(CMYK_DEVICE, labD50(), gamut);
        return rc == 0 && gamut[0] == 1;
    }

    /** The sample-book label (book name), or null for a colour that is not from a sample book. */
    public String getLabel() {
        return category != null ? category.key : null;
    }

    /** Set for a colour made as L*a*b* values, which has no M factor of its own. */
    public ColorValue2 getLinkedCondition() {
        return labColor;
    }

    /** The colour's own M factor. */
    public ColorProfileRef getCondition() {
        return material;
    }
}

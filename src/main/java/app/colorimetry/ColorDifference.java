package app.colorimetry;

import app.core.AppContext;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;

import java.io.Serializable;
import java.util.Date;

/**
 * A comparison of two colours (sampleA the standard, sampleB the sample) under one viewing
 * condition and delta E formula; id and createdAt are those of the stored comparison.
 */
public class ColorDifference implements Serializable {
    public int id;
    public Date createdAt;
    public ColorEntry sampleA;
    public ColorEntry sampleB;
    public ColorConditions formula;
    public ColorModeConverter illuminant;
    public ObserverAngle observer;
    /** The standard and sample colours under the names some callers read them by. */
    public final ColorEntry standardColor;
    public final ColorEntry sampleColor;

    public ColorDifference(int id, Date createdAt, ColorEntry sampleA, ColorEntry sampleB, ColorConditions formula,
            ColorModeConverter illuminant, ObserverAngle observer) {
        this.id = id;
        this.createdAt = createdAt;
        this.sampleA = sampleA;
        this.sampleB = sampleB;
        this.formula = formula;
        this.illuminant = illuminant;
        this.observer = observer;
        this.standardColor = sampleA;
        this.sampleColor = sampleB;
    }

    public ColorDifference(ColorEntry sampleA, ColorEntry sampleB, ColorConditions formula,
            ColorModeConverter illuminant, ObserverAngle observer) {
        this(0, new Date(), sampleA, sampleB, formula, illuminant, observer);
    }

    /** Under the standard colour's own condition, with the formula of the settings. */
    public ColorDifference(ColorEntry sampleA, ColorEntry sampleB) {
        this(0, new Date(), sampleA, sampleB, null, null, null);
    }

    /** Delta E between the two colours; 0 while one of them is missing. */
    public double deltaE() {
        if (sampleA == null || sampleB == null) {
            return 0.0;
        }
        colormodel.ColorValue2 standard = illuminant != null && observer != null
                ? sampleA.getLabFor(illuminant, observer) : sampleA.getLabColor();
        colormodel.ColorValue2 sample = sampleB.getLabFor(standard.condition.illuminant, standard.condition.observer);
        return standard.deltaE(sample, formula != null ? formula : AppContext.getInstance().queryParams.conditions.colorDiffFormula);
    }

    public double getDeltaE() {
        return deltaE();
    }
}

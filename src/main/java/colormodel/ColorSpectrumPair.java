package colormodel;

import java.io.Serializable;

/** The viewing condition of a colour value: illuminant and standard observer. */
public class ColorSpectrumPair implements Serializable {
    public final ColorModeConverter illuminant;
    public final ObserverAngle observer;
    /** Other names of the same two values. */
    public final ColorModeConverter converter;
    public final ObserverAngle observerAngle;

    public ColorSpectrumPair(ColorModeConverter illuminant, ObserverAngle observer) {
        this.illuminant = illuminant;
        this.observer = observer;
        this.converter = illuminant;
        this.observerAngle = observer;
    }
}

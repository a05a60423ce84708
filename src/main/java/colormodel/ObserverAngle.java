package colormodel;

/** Standard observer of a colour value (column standard_observer / the device's viewingAngle). */
public enum ObserverAngle {
    Angle2Deg(2),
    Angle10Deg(10);

    public final int code;
    /** The code under the name the result screens pass it by. */
    public final int id;
    /** The code under the name the sample-book search reads it by. */
    public final int value;

    ObserverAngle(int code) {
        this.code = code;
        this.id = code;
        this.value = code;
    }

    /** The observer with this code; 2 degrees for an unknown code. */
    public static ObserverAngle fromCode(int code) {
        for (ObserverAngle value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return Angle2Deg;
    }

    /** Also takes the index form of the observer: 0 for 2 degrees, 1 for 10 degrees. */
    public static ObserverAngle fromValue(int value) {
        if (value == 0) {
            return Angle2Deg;
        }
        if (value == 1) {
            return Angle10Deg;
        }
        return fromCode(value);
    }
}

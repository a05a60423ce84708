package app.database;

import app.database.model.ColorInfo;
import app.database.model.ColorSampleDetail;

import java.util.function.IntFunction;

// Creates model arrays of the given length; any other mode gives the length as text.
public final class ArrayFactory implements IntFunction<Object> {
    public final int mode;

    public ArrayFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(int len) {
        // Modes 0 and 1 throw NegativeArraySizeException on a negative length. Any other mode
        // turns 5 into "5".
        switch (mode) {
            case 0:
                return new ColorSampleDetail[len];
            case 1:
                return new ColorInfo[len];
            default:
                return String.valueOf(len);
        }
    }
}

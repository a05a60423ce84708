/*
 * ToIntFunction chosen by targetId: id 0 returns the colour count of a ColorInfo, and any other id
 * unboxes the argument as an Integer.
 */
package app.spectrometer.ui;

import app.colorimetry.ColorInfo;

import java.util.function.ToIntFunction;

public final class IntSelector implements ToIntFunction {

    public final int targetId;

    public IntSelector(int target_id) {
        targetId = target_id;
    }

    @Override
    public int applyAsInt(Object s) {
        switch (targetId) {
            case 0:
                return ((ColorInfo)s).countColors();
            default:
                return (Integer)s;
        }
    }
}

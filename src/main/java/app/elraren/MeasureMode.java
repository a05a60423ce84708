/*
 * Filter choice for which colors a list shows; each constant carries its label's string resource
 * id, and DEFAULT is ALL.
 */
package app.elraren;

import com.epson.spectrometer.R;

public enum MeasureMode {
    ALL(R.string.label_all),
    MEASURED(R.string.label_measured),
    TONING(R.string.label_gone),
    COLOR_SAMPLE(R.string.label_group);

    public static final MeasureMode DEFAULT;
    public final int resId;

    static {
        DEFAULT = ALL;
    }

    private MeasureMode( int resId){
        this.resId = resId;
    }
}

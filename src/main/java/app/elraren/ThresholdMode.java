/*
 * Threshold choice for SearchFilter; each constant carries its label's string resource id, and
 * DEFAULT is ALL, which adds no search condition.
 */
package app.elraren;

import com.epson.spectrometer.R;

public enum ThresholdMode {
    ALL(R.string.label_all),
    MORETHAN_THRESHOLD(R.string.label_morethan),
    LESSTHAN_THRESHOLD(R.string.label_lessthan);

    public static final ThresholdMode DEFAULT = ALL;

    public final int resId;

    private ThresholdMode( int resId){
        this.resId = resId;
    }
}

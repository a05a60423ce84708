/*
 * Holds a color search filter's settings and turns them into SearchCondition items. buildCriteria
 * adds at most one item each for mode, threshold, flagged colors and text, in that order.
 * isFilterActive reports whether any of those four differs from its default.
 */
package app.elraren;

import app.colorimetry.SearchCondition;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class SearchFilter implements Serializable {
    public MeasureMode mode;
    public boolean includeFlagged;
    public ThresholdMode threshold;
    public String text;
    public boolean matchWhole;
    public boolean invert;

    public SearchFilter(){
        mode = MeasureMode.DEFAULT;
        includeFlagged = false;
        threshold = ThresholdMode.DEFAULT;
        text = null;
        invert = false;
        matchWhole = false;
    }

    // condition types are passed to the search query as numeric codes
    public final ArrayList buildCriteria(Double threshold){
        ArrayList list = new ArrayList();
        SearchCondition filterItem;
        switch(mode){
            case MEASURED:
                filterItem = new SearchCondition();
                filterItem.type = 5;
                break;
            case TONING:
                filterItem = new SearchCondition();
                filterItem.type = 6;
                break;
            case COLOR_SAMPLE:
                filterItem = new SearchCondition();
                filterItem.type = 8;
                break;
            default:
                filterItem = null;
                break;
        }

        if( filterItem != null){
            list.add(filterItem);
        }

        // A null argument skips the threshold item, whatever this.threshold holds.
        if(threshold != null){
            filterItem = null;
            switch(this.threshold){
                case LESSTHAN_THRESHOLD:
                    filterItem = new SearchCondition();
                    filterItem.type = 3;
                    filterItem.value = threshold.doubleValue();
                    break;
                case MORETHAN_THRESHOLD:
                    filterItem = new SearchCondition();
                    filterItem.type = 4;
                    filterItem.value = threshold.doubleValue();
                    break;
                default:
                    filterItem = null;
                    break;
            }

            if( filterItem != null){
                list.add(filterItem);
            }
        }

        if( includeFlagged){
            filterItem = new SearchCondition();
            filterItem.type = 1;
            list.add(filterItem);
        }

        if( !TextUtils.isEmpty(text)){
            filterItem = new SearchCondition();
            filterItem.type = 2;
            // Single quotes are doubled, the escaping that an SQL string literal needs.
            filterItem.name = text.replaceAll("'", "''");
            list.add(filterItem);
        }

        return list;
    }

    /**
     * matchWhole and invert do not affect this result.
     */
    public final boolean isFilterActive(){
        return this.mode != MeasureMode.DEFAULT
                || this.includeFlagged
                || this.threshold != ThresholdMode.DEFAULT
                || !TextUtils.isEmpty(this.text);
    }

    /** The search text, under the name the search reset reads. */
    public final String getQuery() {
        return text;
    }

    public final void setQuery(String query) {
        text = query;
    }
}

/*
 * Adds each accepted object to a caller-supplied list, as a Consumer whose behaviour is fixed by
 * mode when it is constructed.
 */
package app.color.ui;

import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * リストへ要素を追加するコンシューマー（無名クラスの代替）
 *
 */
public final class CollectConsumer implements Consumer {

    public final int mode;
    /**
     * The caller's own list is stored here and filled in place.
     */
    public final ArrayList results;

    public CollectConsumer(int mode, ArrayList results) {
        this.mode = mode;
        this.results = results;
    }

    @Override
    public final void accept(Object object) {

        switch (mode) {
            case 0:
                // Mode 0 casts every object to MeasurementRow, so any other type throws
                // ClassCastException; other modes silently skip objects that are not ColorEntry.
                MeasurementRow item = (MeasurementRow) ((ClickableRow) object);
                results.add(item);
                break;
            default:
                if (object instanceof ColorEntry) {
                    ColorEntry entry = (ColorEntry) object;
                    List<? super ColorEntry> target = results;
                    target.add(entry);
                }
                break;
        }
    }
}

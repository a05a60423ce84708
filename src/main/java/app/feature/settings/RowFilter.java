package app.feature.settings;

import app.rows.ColorGroupRow;
import app.rows.MeasurementRow;

import java.util.function.Predicate;

/**
 * Row tests of the list screens. Kind 3: a colour row; kind 4: a selected colour row; kind 5: a
 * palette row (a group row that holds a palette, not the leading action row).
 */
public final class RowFilter implements Predicate<Object> {
    public final int kind;

    public RowFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object row) {
        switch (kind) {
            case 3:
                return row instanceof MeasurementRow;
            case 4:
                return row instanceof MeasurementRow && ((MeasurementRow) row).selected;
            default:
                return row instanceof ColorGroupRow && ((ColorGroupRow) row).colorGroup != null;
        }
    }
}

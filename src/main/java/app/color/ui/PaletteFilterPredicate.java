/*
 * Tests one object against a fixed ColorInfo target, with the comparison chosen by the kind given
 * at construction. PaletteListLoaderFragment uses kind 0 to filter its deletion targets by group
 * id.
 */
package app.color.ui;

import com.epson.port.backend.data.BackendData;

import app.colorimetry.ColorInfo;

import java.util.function.Predicate;

/**
 * Matches color groups by id (kind 0) or backend palettes by the
 * target's palette id (other kinds).
 */
public final class PaletteFilterPredicate implements Predicate {

    public final int kind;
    public final ColorInfo target;

    @Override
    public final boolean test(Object obj) {
        // Because the Predicate is raw, each branch casts obj itself. An object of the wrong type
        // for the kind throws ClassCastException.
        switch (kind) {
            case 0: {
                ColorInfo info = (ColorInfo) obj;
                return info.id == target.id;
            }
            case 1: {
                BackendData.ColorPalette candidate = (BackendData.ColorPalette) obj;
                return candidate.getId() == target.sortIndex;
            }
        }
        BackendData.ColorPalette candidate = (BackendData.ColorPalette) obj;
        return candidate.getId() == target.sortIndex;
    }

    public PaletteFilterPredicate(int kind, ColorInfo target) {
        this.kind = kind;
        this.target = target;
    }
}

package app.database;

import app.database.model.ColorRelation;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Matches relations whose colour id equals the entry's key, with the required type chosen by mode.
 */
public final class EntryKeyPredicate implements Predicate<ColorRelation> {
    public final int mode;
    public final Map.Entry<?, ?> entry;

    public EntryKeyPredicate(Map.Entry<?, ?> e, int m) {
        mode = m;
        entry = e;
    }

    @Override
    public boolean test(ColorRelation obj) {
        // Mode 0 needs type 3 and mode 2 needs type 2, while mode 1 and any other mode need type
        // 4. A null colour id throws.
        switch (mode){
            case 0:
                return
                        obj.relationType == 3 &&
                                obj.colorInfoId.equals(entry.getKey());
            case 1:
                return
                        obj.relationType == 4 &&
                                obj.colorInfoId.equals(entry.getKey());
            case 2:
                return
                        obj.relationType == 2 &&
                                obj.colorInfoId.equals(entry.getKey());
            default:
                return
                        obj.relationType == 4 &&
                                obj.colorInfoId.equals(entry.getKey());
        }
    }
}

package app.feature.settings;

import java.util.function.Predicate;

import com.epson.port.backend.data.BackendData;

/**
 * Matches a list element against an id. Kind 0: the element is the Integer id itself. Kind 1: the
 * element is a cloud palette with that id.
 */
public final class IdPredicate implements Predicate<Object> {
    public final int id;
    public final int kind;

    public IdPredicate(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean test(Object element) {
        if (kind == 1) {
            return ((BackendData.ColorPalette) element).getId() == id;
        }
        return element instanceof Integer && (Integer) element == id;
    }
}

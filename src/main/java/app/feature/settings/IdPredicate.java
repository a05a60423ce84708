package app.feature.settings;

import java.util.function.Predicate;

/**
 * Matches a list element against an id. Kind 0: the element is the Integer id itself.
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
        return element instanceof Integer && (Integer) element == id;
    }
}

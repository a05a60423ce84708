// Stand-in for library internals used by the library-only branches of MultiHandler (an entry of a
// name-keyed cache); no app code creates that kind.
package lookup;

public class NamedItem {
    public final String name;

    public NamedItem(String name) {
        this.name = name;
    }
}

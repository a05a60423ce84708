// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (a
// part that belongs to the measurement service); no app code creates that kind.
package components;

public abstract class ServiceComponent {
    public final Object service;

    protected ServiceComponent(Object service) {
        this.service = service;
    }
}

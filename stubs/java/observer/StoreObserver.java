// Stand-in for library internals used by the library-only branches of ColorSampleStore (a callback it
// serves as); no app code creates that kind.
package observer;

public interface StoreObserver {
    void onValuesChanged(int first, int second, int third, int fourth);
}

// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (the
// service that holds the log); no app code creates that kind.
package measurement;

public class MeasurementService {
    public MeasurementLog log;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}

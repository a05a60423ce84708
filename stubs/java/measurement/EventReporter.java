// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (the
// part that reports log events to the service); no app code creates that kind.
package measurement;

import components.ServiceComponent;

public class EventReporter extends ServiceComponent {
    public EventReporter(MeasurementService service) {
        super(service);
    }
}

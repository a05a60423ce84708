package statemachine;

/**
 * Holds the request that the device state machine has in hand while it waits for the device's
 * answer: the device palette request, set before event 4 is sent to the listener.
 */
public final class RequestHolder {
    public static final RequestHolder instance = new RequestHolder();

    public Object pendingRequest;
}

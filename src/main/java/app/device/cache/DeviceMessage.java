/*
 * Carries an event code and an optional payload to the state machine's handler thread.
 */
package app.device.cache;

public final class DeviceMessage {
    public Object payload;
    public int what;
}

/*
 * Shared static instance holding an enabled flag and one DeviceListener.
 */
package app.measure;

public final class ListenerHolder {
    public static final ListenerHolder instance = new ListenerHolder();
    public boolean enabled = false;
    public DeviceListener listener = null;
}

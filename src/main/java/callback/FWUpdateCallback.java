package callback;

/**
 * Passed to MunsellLib.fwUpdate for the firmware update.
 */
public interface FWUpdateCallback {
}

package callback;

/**
 * Marks an active device search: MunsellLib.startSearchDevice keeps it until stopSearchDevice.
 */
public interface ScanCallback2 {
}

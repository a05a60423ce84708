package callback;

/**
 * Type of MunsellLib's slot for NVRAM read progress.
 */
public interface NvramCallback {
}

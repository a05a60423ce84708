package app.cloud;

/**
 * Whether the palette tabs should show the cloud tab when they resume (null: no request).
 */
public final class CloudPaletteState {
    public static Boolean cloudTabRequested;

    private CloudPaletteState() {
    }

    public static Boolean isCloudTabRequested() {
        return cloudTabRequested;
    }
}

package app.insets;

/**
 * The height of a window inset, in pixels: SwitchTask (opcode 0) covers that much of the container's
 * bottom with a black bar.
 */
public final class InsetsFactory {
    public int height;
}

package seekbar;

/**
 * Channel a ColorSeekBar edits. ColorSeekBar reads ordinals 0..2 as R, G, B and 3..6 as C, M, Y, K,
 * so the order must stay.
 */
public enum ColorChannel {
    RED,
    GREEN,
    BLUE,
    CYAN,
    MAGENTA,
    YELLOW,
    KEY_PLATE;

    public boolean isRgb() {
        return ordinal() <= BLUE.ordinal();
    }
}

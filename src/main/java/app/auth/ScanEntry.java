package app.auth;

import app.colorimetry.ColorEntry;

/**
 * One port-mode row's data: its 1-based display number, the palette colour it stands for and the
 * colour measured for it (null until scanned).
 */
public final class ScanEntry {
    public int index;
    public final ColorEntry entry;
    public ColorEntry reference;

    public ScanEntry(ColorEntry entry, ColorEntry reference) {
        this.entry = entry;
        this.reference = reference;
    }
}

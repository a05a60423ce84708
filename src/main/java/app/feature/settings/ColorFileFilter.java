package app.feature.settings;

import app.colorimetry.ColorEntry;

import com.epson.port.backend.data.BackendData;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Matches the colour whose note holds the cloud file id of info (the id the palette download
 * stores in ColorEntry.note).
 */
public final class ColorFileFilter implements Predicate<ColorEntry> {
    public final BackendData.ColorFileInfo info;
    public final int mode;

    public ColorFileFilter(BackendData.ColorFileInfo info, int mode) {
        this.info = info;
        this.mode = mode;
    }

    @Override
    public boolean test(ColorEntry entry) {
        return Objects.equals(entry.note, info.getId());
    }
}

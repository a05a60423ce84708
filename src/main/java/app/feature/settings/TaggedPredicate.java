package app.feature.settings;

import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.device.cache.ScanSession;

import com.epson.port.backend.data.BackendData;

import java.util.function.Predicate;

/**
 * Stream filter whose test is chosen by kind. Kind 2 (palette list screen): the history entry is
 * the session's current colour (same id). Kind 3 (cloud palette load): the colour group was made
 * from the target palette (its sortIndex holds the palette id).
 */
public final class TaggedPredicate implements Predicate<Object> {
    public final Object target;
    public final int kind;

    public TaggedPredicate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean test(Object element) {
        switch (kind) {
            case 2: {
                ColorEntry current = ScanSession.INSTANCE.getCurrentRequest();
                return current != null && ((ColorEntry) element).id == current.id;
            }
            default: {
                BackendData.ColorPalette palette = (BackendData.ColorPalette) target;
                return ((ColorInfo) element).sortIndex == palette.getId();
            }
        }
    }
}

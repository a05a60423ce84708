/*
 * For one map entry at a time, used as a BiConsumer, deletes the stored group's picture file if it
 * exists and then unlinks that group from the fragment's palette.
 */
package app.color.ui;

import java.io.File;
import java.util.function.BiConsumer;

import app.colordb.ColorDatabase;
import app.colorimetry.BaseRecord;
import app.colorimetry.ColorEntry;

public final class HistoryFileDeleter implements BiConsumer {

    /**
     * Supplies the palette whose id is passed to unlinkColorFromGroup.
     */
    public final StandardGroupDetailEditFragment manager;

    public HistoryFileDeleter(final StandardGroupDetailEditFragment manager1) {
        manager = manager1;
    }

    @Override
    public final void accept(final Object key, final Object value) {
        // The key is ignored, and the value must be a ColorEntry or this cast throws.
        final ColorEntry colorEntry = (ColorEntry) value;
        final BaseRecord palette = manager.colorPalette;
        final int groupId = colorEntry.groupId;
        final ColorEntry storedEntry = ColorDatabase.getColorGroupById(groupId);
        if (storedEntry != null) {
            if (storedEntry.picture != null && storedEntry.picture.file != null) {
                final File pictureFile = new File(storedEntry.picture.file.path);
                if (pictureFile.exists()) {
                    pictureFile.delete();
                }
            }
        }
        // Runs even when no stored group was found, so the unlink does not depend on the file
        // step.
        ColorDatabase.unlinkColorFromGroup(palette.id, groupId);
    }
}

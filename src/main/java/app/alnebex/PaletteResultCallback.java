package app.alnebex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of the add-palette and palette detail screens opened from the port palette list. The
 * result itself carries nothing to apply: returning resumes PortPaletteFragment, whose onResume
 * starts a fresh sync of the palette list.
 */
public final class PaletteResultCallback implements ActivityResultCallback<ActivityResult> {
    @Override
    public final void onActivityResult(ActivityResult result) {
    }
}

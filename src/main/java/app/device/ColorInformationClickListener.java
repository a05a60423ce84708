/*
 * Click handler that opens ColorInformationActivity for one of the owning fragment's colors. Mode
 * 0 uses the sample color and launches through measureLauncher; any other mode uses the standard
 * color and launches through libraryLauncher. A click does nothing when that color is null.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.colorimetry.ColorEntry;
import com.epson.spectrometer.activity.ColorInformationActivity;
import androidx.activity.result.ActivityResultLauncher;

public final class ColorInformationClickListener implements View.OnClickListener {

    public final int mode;
    public final ColorComparisonSingleFragment owner;
    public final Context context;

    public ColorInformationClickListener(ColorComparisonSingleFragment owner, Context context, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // mode 0 opens the sample color, every other mode the standard color
        if (mode == 0) {
            ColorEntry colorEntry = ColorComparisonSingleFragment.takeSampleColor();
            if (colorEntry == null) {
                return;
            }

            // Both branches build the same kind of intent, with 1 and no extra argument; only the
            // color and the launcher differ.
            Intent intent = ColorInformationActivity.createIntent(context, 1, colorEntry, null);
            ActivityResultLauncher<Intent> launcher = owner.measureLauncher;
            launcher.launch(intent);
        }
        else {
            ColorEntry colorEntry = ColorComparisonSingleFragment.takeStandardColor();
            if (colorEntry == null) {
                return;
            }

            Intent intent = ColorInformationActivity.createIntent(context, 1, colorEntry, null);
            owner.libraryLauncher.launch(intent);
        }
    }
}

package app.color.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.PortPaletteActivity;

/**
 * Title screen for color palette import in port mode,
 * shown with a transparent action bar background.
 */
public class PortPaletteTitleFragment extends PaletteFragment2 {

    /** Sets the title and the action bar background. */
    @Override
    public final void setupTitle() {
        // The title is set for any host. Only the transparent background depends on a
        // PortPaletteActivity host.
        setCustomTitle(R.string.dashboard_title_colorpalette_import_same);
        if (!(requireActivity() instanceof PortPaletteActivity)) {
            return;
        }
        PortPaletteActivity activity = (PortPaletteActivity) requireActivity();
        int transparentColor = activity.getColor(R.color.transparent);
        ColorDrawable backgroundDrawable = new ColorDrawable(transparentColor);
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Without a support action bar, the background stays unchanged.
        actionBar.setBackgroundDrawable(backgroundDrawable);
    }

    /** Hides the ConstraintLayout section of the toolbar area. */
    @Override
    public final void setupToolbar() {
        super.setupToolbar();
        ((ConstraintLayout) findViewById2(2131231226)).setVisibility(View.GONE);
    }

    /** Sets up the title once the view exists. */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the views and the host activity are ready.
        setupTitle();
    }
}

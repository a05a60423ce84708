/*
 * A colour information fragment whose observer setup and release are empty overrides. After view
 * creation it sets its own title and, when hosted by the port palette activity, that activity's
 * action bar icon.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import com.epson.spectrometer.activity.PortPaletteActivity;

public class PaletteFragment extends ColorInfoFragment {

    @Override
    public final void initObservers() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(2131820604);
        if (requireActivity() instanceof PortPaletteActivity) {
            ((PortPaletteActivity) requireActivity()).setActionBarIcon();
        }
    }

    @Override
    public final void release() {
    }
}

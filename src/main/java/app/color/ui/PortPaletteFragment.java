/*
 * A port tab fragment that, after the parent's view setup, sets its own title and, when inside a
 * port palette activity, sets that activity's action bar icon.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import com.epson.spectrometer.activity.PortPaletteActivity;

public class PortPaletteFragment extends PortTabFragment {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(2131820646);
        if (requireActivity() instanceof PortPaletteActivity) {
            ((PortPaletteActivity) requireActivity()).setActionBarIcon();
        }
    }
}

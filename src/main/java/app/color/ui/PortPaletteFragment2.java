/*
 * A StandardGroupFragment for the spot-sensor palette screen. Both observer hooks do nothing, so
 * its observers are off. It sets its own title, and it sets the action bar icon only when hosted
 * by a PortPaletteActivity.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.PortPaletteActivity;

public class PortPaletteFragment2 extends StandardGroupFragment {
    @Override
    public void setupObservers() {
    }

    @Override
    public void stopObserving() {

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(R.string.lab_spot_sensor);
        if(requireActivity() instanceof PortPaletteActivity) {
            ((PortPaletteActivity)requireActivity()).setActionBarIcon();
        }
    }
}

package app.color.ui;

import android.os.Bundle;
import android.view.View;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.PortPaletteActivity;

/**
 * Common list screen for port mode.
 */
public class PortPaletteSubFragment extends StandardGroupRegistFragment {

    /** Sets the title and updates the activity's action bar. */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set for any host. The action bar icon is set only for PortPaletteActivity.
        setCustomTitle(R.string.title_common_list);
        if (!(requireActivity() instanceof PortPaletteActivity)) {
            return;
        }
        PortPaletteActivity mActivity = (PortPaletteActivity) requireActivity();
        mActivity.setActionBarIcon();
    }
}

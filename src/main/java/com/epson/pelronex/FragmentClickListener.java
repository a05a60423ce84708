/*
 * Opens color profile settings on a click. With a host configuration it delegates to the host's
 * data source and logs a "graph_profile" event; without one it builds the current Lab color under
 * the active measurement conditions and starts the settings activity itself.
 */
package com.epson.pelronex;

import android.view.View;

import app.pelronex.ui.ColorPickerFragment;
import app.pelronex.ui.ComparisonDataSource;
import app.measure.ColorMeasurementConditions;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.ColorProfileSettingsActivity;
import app.core.AppContext;

public final class FragmentClickListener
    implements View.OnClickListener
{
    public FragmentClickListener(final ColorPickFragment fragment1)
    {
        this.fragment2 = fragment1;
    }

    @Override
    public final void onClick(final View view)
    {
        final var fragment = this.fragment2;
        ColorPickerFragment hostConfig = fragment.hostConfig;
        if (null != hostConfig)
        {
            ComparisonDataSource dataSource = hostConfig.pickerHost;
            if (null != dataSource)
            {
                dataSource.openColorProfileSettings();
            }

            // The event is logged even when pickerHost is null, because this call sits outside
            // that check.
            AppApplication.deviceCallback.logCustomEvent("graph_profile");
        }
        else
        {
            ColorMeasurementConditions conditions =
            AppContext.getInstance().queryParams.conditions;

            // The light source and viewing angle come from the app-wide query conditions, so the
            // color is tagged with whatever measurement setup is current.
            final ColorSpectrumPair csPair
                = new ColorSpectrumPair(conditions.lightSource,
                                             conditions.viewingAngle);

            ColorValue2 cv = new ColorValue2(fragment.lValue, fragment.aValue, fragment.bValue, csPair);

            fragment.startActivity(ColorProfileSettingsActivity.createIntent(fragment.getAppContext(), cv));
        }
    }

    public final ColorPickFragment fragment2;
}

/*
 * Shows a comparison of a standard and a sample color entry: a gradient graph of the two, a tab
 * pager, and the color difference ΔE formatted to two decimals. The three values come from saved
 * instance state when one exists, otherwise from the fragment arguments. When the arguments carry
 * no difference object, one is built from the two argument colors. onSaveInstanceState writes the
 * same three keys back, so a recreated view shows what was shown before. A connection helper is
 * created with each view, and its connection is cancelled on every pause.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.auth.ResultCallback;
import app.callback.MunsellUtils;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.device.cache.DeviceLifecycleListener;
import app.spectrum.ui.RectangleClickListener;
import com.google.android.material.tabs.TabLayoutMediator;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;
import com.google.android.material.tabs.TabLayout;

public class ColorComparisonFragment2 extends BaseFragment implements RectangleClickListener {
    public ColorEntry standardColor;
    public ColorEntry sampleColor;
    public ColorDifference colorComparison;
    /**
     * Created anew in each onViewCreated and dereferenced in onPause, so a pause must come after
     * the first view creation.
     */
    public DeviceLifecycleListener lifecycleHelper;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_color_comparison_2, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.lifecycleHelper.cancelConnection();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Null fields are skipped, so the bundle holds only the keys that had values when the
        // state was saved.
        if (this.standardColor != null) {
            bundle.putSerializable("BundleKey.STANDARD_COLOR", this.standardColor);
        }
        if (this.sampleColor != null) {
            bundle.putSerializable("BundleKey.SAMPLE_COLOR", this.sampleColor);
        }
        if (this.colorComparison != null) {
            bundle.putSerializable("BundleKey.COLOR_COMPARISON", this.colorComparison);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The helper is bound to the view's lifecycle owner rather than the fragment's, so it
        // follows each view destruction and recreation; a new one replaces the old per view.
        DeviceLifecycleListener deviceLifecycleListener = new DeviceLifecycleListener(getViewLifecycleOwner());
        this.lifecycleHelper = deviceLifecycleListener;
        new ScanResultListener2(this, getViewLifecycleOwner(), 3);
        // Saved state wins over arguments: after recreation the arguments still hold the values
        // first passed in, while the bundle holds what was shown last.
        if (bundle != null) {
            this.standardColor = (ColorEntry) MunsellUtils.getSerializableCompat(bundle, "BundleKey.STANDARD_COLOR", ColorEntry.class);
            this.sampleColor = (ColorEntry) MunsellUtils.getSerializableCompat(bundle, "BundleKey.SAMPLE_COLOR", ColorEntry.class);
            this.colorComparison = (ColorDifference) MunsellUtils.getSerializableCompat(bundle, "BundleKey.COLOR_COMPARISON", ColorDifference.class);
        } else {
            this.standardColor = getArguments() != null ? (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.STANDARD_COLOR", ColorEntry.class) : null;
            this.sampleColor = getArguments() != null ? (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.SAMPLE_COLOR", ColorEntry.class) : null;
            this.colorComparison = getArguments() != null ? (ColorDifference) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_COMPARISON", ColorDifference.class) : null;
            // A difference object is built only when arguments exist but carry none; it uses the
            // same two argument keys read just above, so it pairs the same standard and sample the
            // fields already hold.
            if (this.colorComparison == null && getArguments() != null) {
                this.colorComparison = new ColorDifference(getArguments() != null ? (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.STANDARD_COLOR", ColorEntry.class) : null, getArguments() != null ? (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.SAMPLE_COLOR", ColorEntry.class) : null);
            }
        }
        setActionBarTitle(getString(R.string.color_comparison));
        final ViewPager2 viewPager2 = (ViewPager2) findViewById2(R.id.color_comparison_pager);
        // Swiping is turned off, so pages change only when a tab is selected.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new TabPagerAdapter2(this, this, 1));
        // attach links the tab strip to the pager, and the callback configures each tab as the
        // mediator creates it.
        new TabLayoutMediator((TabLayout) findViewById2(R.id.tabs), viewPager2, new ResultCallback(15)).attach();
        ColorGraphView colorGraphView = (ColorGraphView) findViewById2(R.id.color_graph);
        // Both gradient ends come from the entries loaded above, so this must run after the
        // restore branch.
        colorGraphView.setGradientColors(this.standardColor, this.sampleColor);
        colorGraphView.setOnRectangleClickListener(this);
        ((TextView) findViewById2(R.id.sample_name)).setText(getString(R.string.sample));
        ((TextView) findViewById2(R.id.color_name)).setText(getString(R.string.color_name));
        ((TextView) findViewById2(R.id.delta_e)).setText(MunsellUtils.formatTwoDecimals(this.colorComparison.deltaE()));
    }
}

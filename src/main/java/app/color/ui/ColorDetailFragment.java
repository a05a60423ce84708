/*
 * Shows information for one standard color: a gradient from the standard to a toning color, L*, a*
 * and b* readouts with one decimal, and a tab pager. toningColor starts equal to the standard and
 * is replaced through updateColor. updateColor also records the color model of the calling page as
 * the only member of a selection set. That set is cleared and refilled from per-model boolean keys
 * in onCreateView and written back as such keys in onSaveInstanceState, while the two colors
 * travel under their own keys. findColorForSpace returns null for a page whose model is in the set
 * and the current toning color for other pages.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.auth.ResultCallback;
import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;
import colormodel.ColorValue2;
import app.colorpicker.CallbackFragment;
import app.colorpicker.CmykFragment;
import app.colorpicker.RgbFragment;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;

public class ColorDetailFragment extends BaseFragment {
    public ColorEntry standardColor;
    /**
     * Its tabs field is used everywhere as an EnumSet of ColorModel2, and each method casts it, so
     * the listener must hold an EnumSet there.
     */
    public final MenuClickListener tabSelection = new MenuClickListener(5);
    public ColorEntry toningColor;

    /**
     * Locale.JAPAN fixes the decimal separator as a point whatever the device locale, so 12.36
     * becomes "12.4".
     */
    public static String formatValue(double value) {
        return String.format(Locale.JAPAN, "%.1f", Double.valueOf(value));
    }

    public final ColorEntry findColorForSpace(CallbackFragment callbackFragment) {
        // Any page that is neither a CMYK nor an RGB fragment, including a null page, counts as
        // LAB; updateColor classifies pages the same way.
        ColorModel2 colorModel2 = ColorModel2.LAB;
        if (callbackFragment != null) {
            if (callbackFragment instanceof CmykFragment) {
                colorModel2 = ColorModel2.CMYK;
            } else if (callbackFragment instanceof RgbFragment) {
                colorModel2 = ColorModel2.RGB;
            }
        }
        // A page whose model is already selected gets null, and any other page gets the current
        // toning color.
        if (((EnumSet) this.tabSelection.tabs).contains(colorModel2)) {
            return null;
        }
        return this.toningColor;
    }

    public final void updateColor(CallbackFragment callbackFragment, ColorEntry colorEntry) {
        ColorModel2 colorModel2 = ColorModel2.LAB;
        if (callbackFragment != null) {
            if (callbackFragment instanceof CmykFragment) {
                colorModel2 = ColorModel2.CMYK;
            } else if (callbackFragment instanceof RgbFragment) {
                colorModel2 = ColorModel2.RGB;
            }
        }
        MenuClickListener menuClickListener = this.tabSelection;
        EnumSet named = (EnumSet) menuClickListener.tabs;
        // Clearing before adding leaves exactly one model selected after each call, the one of the
        // page that supplied the color.
        named.clear();
        named.add(colorModel2);
        this.toningColor = colorEntry;
        ((ColorGraphView) findViewById2(R.id.color_graph)).setGradientColors(this.standardColor, this.toningColor);
        ColorValue2 labColor = this.toningColor.getLabColor();
        View findViewById2 = findViewById2(R.id.lab_values);
        Locale locale = Locale.JAPAN;
        double d = labColor.lStar;
        // A negative L* is shown as 0.0, for example -0.4 becomes "0.0"; a* and b* keep their
        // sign.
        if (d < 0.0d) {
            d = 0.0d;
        }
        ((TextView) findViewById2.findViewById(R.id.l_star)).setText(String.format(locale, "%.1f", Double.valueOf(d)));
        ((TextView) findViewById2.findViewById(R.id.a_star)).setText(String.format(locale, "%.1f", Double.valueOf(labColor.aStar)));
        ((TextView) findViewById2.findViewById(R.id.b_star)).setText(String.format(locale, "%.1f", Double.valueOf(labColor.bStar)));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The set is emptied before any restore, so a fresh creation starts with nothing selected,
        // and a recreation selects exactly the models whose tab_ key is true, for example tab_RGB.
        EnumSet named = (EnumSet) this.tabSelection.tabs;
        named.clear();
        if (bundle != null) {
            for (ColorModel2 colorModel2 : ColorModel2.values()) {
                // A missing key reads as false, which is how unselected models are stored.
                if (bundle.getBoolean("tab_" + colorModel2.name(), false)) {
                    named.add(colorModel2);
                }
            }
        }
        return layoutInflater.inflate(R.layout.fragment_color_detail, viewGroup, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.standardColor != null) {
            bundle.putSerializable("BundleKey.STANDARD_COLOR", this.standardColor);
        }
        if (this.toningColor != null) {
            bundle.putSerializable("BundleKey.TONING_COLOR", this.toningColor);
        }
        // Only selected models get a key; the others are left out and so read back as false in
        // onCreateView.
        Iterator it2 = ((EnumSet) this.tabSelection.tabs).iterator();
        while (it2.hasNext()) {
            bundle.putBoolean("tab_" + ((ColorModel2) it2.next()).name(), true);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        new ScanResultListener2(this, getViewLifecycleOwner(), 2);
        // After recreation both colors come from saved state, so a toning color chosen through
        // updateColor is kept.
        if (bundle != null) {
            this.standardColor = (ColorEntry) MunsellUtils.getSerializableCompat(bundle, "BundleKey.STANDARD_COLOR", ColorEntry.class);
            this.toningColor = (ColorEntry) MunsellUtils.getSerializableCompat(bundle, "BundleKey.TONING_COLOR", ColorEntry.class);
        } else {
            // On first creation both fields point to the same argument entry until updateColor
            // replaces toningColor.
            this.toningColor = this.standardColor = (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.STANDARD_COLOR", ColorEntry.class);
        }
        setActionBarTitle(getString(R.string.color_information));
        ((ColorGraphView) findViewById2(R.id.color_graph)).setGradientColors(this.standardColor, this.toningColor);
        ((ConstraintLayout) findViewById2(R.id.detailed_values)).setVisibility(4);
        ((LinearLayout) findViewById2(R.id.color_comparison_graph)).setVisibility(0);
        // The readout starts with the standard color's Lab values, and it clamps a negative L* to
        // 0.0 the same way updateColor does.
        View findViewById2 = findViewById2(R.id.lab_values);
        Locale locale = Locale.JAPAN;
        double d = this.standardColor.getLabColor().lStar;
        if (d < 0.0d) {
            d = 0.0d;
        }
        ((TextView) findViewById2.findViewById(R.id.l_star)).setText(String.format(locale, "%.1f", Double.valueOf(d)));
        ((TextView) findViewById2.findViewById(R.id.a_star)).setText(String.format(locale, "%.1f", Double.valueOf(this.standardColor.getLabColor().aStar)));
        ((TextView) findViewById2.findViewById(R.id.b_star)).setText(String.format(locale, "%.1f", Double.valueOf(this.standardColor.getLabColor().bStar)));
        ((TextView) findViewById2(R.id.button_detailed_values)).setOnClickListener(new ButtonClickListener(this, 0));
        ((TextView) findViewById2(R.id.view_color_chip)).setOnClickListener(new ButtonClickListener(this, 1));
        final ViewPager2 viewPager2 = (ViewPager2) findViewById2(R.id.color_detail_pager);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new TabPagerAdapter2(this, this, 0));
        final TabLayout tabLayout = (TabLayout) findViewById2(R.id.tab);
        // attach links the tab strip to the pager, and the callback configures each tab as it is
        // created.
        new TabLayoutMediator(tabLayout, viewPager2, new ResultCallback(14)).attach();
    }
}

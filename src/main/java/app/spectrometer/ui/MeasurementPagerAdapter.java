/*
 * ViewPager2 adapter that builds the fragment for a page the first time it is requested and keeps
 * it in a cache keyed by position. The position is mapped to a MainPage. That page's ordinal picks
 * the fragment class, and its entry in the copied argument map supplies the Bundle. The ordinal-1
 * comparison page also reads mode, standardColor and needRequestScan when it is built, so these
 * public fields must be set before that page is first requested.
 */
package app.spectrometer.ui;

import android.os.Bundle;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.epson.spectrometer.activity.TopActivity;

import app.codec.BinaryCodec;
import app.color.ui.BaseFragment;
import app.color.ui.ColorComparisonFragment;
import app.color.ui.ComparisonMode;
import app.color.ui.PaletteListFragment;
import app.color.ui.TabbedColorSampleBookFragment;
import app.color.ui.TabbedFragment;
import app.colorimetry.ColorEntry;

import java.util.HashMap;

/**
 * Builds one fragment per MainPage constant and reuses it for later requests at the same
 * position.
 */
public final class MeasurementPagerAdapter extends FragmentStateAdapter {

    /**
     * Keyed by adapter position widened to long; this class only adds entries, so a position keeps
     * returning the same instance once built.
     */
    public final LongSparseArray<Fragment> fragmentCache;
    /**
     * Keys are MainPage values and values must be Bundles, because createFragment casts them.
     */
    public final HashMap arguments;
    /**
     * mode, standardColor and needRequestScan are read only when the ordinal-1 page is first
     * built; later changes do not reach the cached fragment.
     */
    public ComparisonMode mode;
    public ColorEntry standardColor;
    public boolean needRequestScan;

    public MeasurementPagerAdapter(TopActivity activity, HashMap bundle) {
        super(activity.getSupportFragmentManager(), activity.getLifecycle());
        this.fragmentCache = new LongSparseArray<>();
        this.arguments = new HashMap();
        // A null map leaves no arguments, so every page starts from an empty Bundle. The entries
        // are copied, but the Bundles are still shared with the caller.
        if (bundle != null) {
            this.arguments.putAll(bundle);
        }
    }

    @Override
    public final int getItemCount() {
        // Page count follows the number of MainPage constants.
        return MainPage.values().length;
    }

    @Override
    public final Fragment createFragment(int position) {
        MainPage type = MainPage.fromPosition(position);
        long notify = position;
        Fragment cached = this.fragmentCache.get(notify);
        if (cached != null) {
            return cached;
        }
        // Arguments are looked up by page, not position. A missing entry becomes an empty
        // Bundle below.
        Bundle arg = (Bundle) this.arguments.get(type);
        BaseFragment fragment;
        // Switches on the page's ordinal rather than the position; any ordinal outside 0 to 3
        // falls back to a PaletteListFragment, as ordinal 0 does.
        switch (type.ordinal()) {
            case 1:
                ComparisonMode mode = this.mode;
                ColorEntry standardColor = this.standardColor;
                boolean needRequestScan = this.needRequestScan;
                ColorComparisonFragment colorComparisonFragment = new ColorComparisonFragment();
                if (arg == null) {
                    arg = new Bundle();
                }
                // The keys are written into the looked-up Bundle itself, so a Bundle stored in
                // arguments gains them as well; needRequestScan is autoboxed to Boolean.
                arg.putSerializable("BundleKey.MODE", mode);
                arg.putSerializable("BundleKey.STANDARD_COLOR", standardColor);
                arg.putSerializable("BundleKey.NEED_REQUEST_SCAN", needRequestScan);
                colorComparisonFragment.setArguments(arg);
                fragment = colorComparisonFragment;
                break;
            case 0:
                PaletteListFragment paletteListFragment = new PaletteListFragment();
                if (arg == null) {
                    arg = new Bundle();
                }
                paletteListFragment.setArguments(arg);
                fragment = paletteListFragment;
                break;
            case 3:
                fragment = new TabbedColorSampleBookFragment();
                if (arg == null) {
                    arg = new Bundle();
                }
                fragment.setArguments(arg);
                // Only this page is passed to BinaryCodec.attachScreenState, with a null second
                // argument, after its arguments are set.
                BinaryCodec.attachScreenState(fragment, null);
                break;
            case 2:
                fragment = new TabbedFragment();
                if (arg == null) {
                    arg = new Bundle();
                }
                fragment.setArguments(arg);
                break;
            default:
                fragment = new PaletteListFragment();
                if (arg == null) {
                    arg = new Bundle();
                }
                fragment.setArguments(arg);
        }
        // Storing the fragment makes the next request for this position take the early return.
        this.fragmentCache.put(notify, fragment);
        return fragment;
    }
}

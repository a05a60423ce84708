package colormodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.spectrometer.R;

import java.util.ArrayList;

import app.callback.MunsellUtils;
import app.color.ui.BaseFragment;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.pelronex.ui.ColorComparisonFragment;
import app.pelronex.ui.ColorModel;
import app.pelronex.ui.ComparisonHost;
import app.rows.ListRow;

/**
 * One values tab of the two-colour comparison screen: the standard (sampleA) and the sample
 * (sampleB) of a comparison in one colour model. The values list is the ColorComparisonFragment
 * of that model, hosted as a child so that this fragment hands it the two colours.
 */
public class ColorModelFragment extends BaseFragment implements ComparisonHost {
    public ColorDifference colorComparison;

    public static ColorModelFragment newInstance(ColorDifference colorComparison, ColorPanelModel model) {
        ColorModelFragment fragment = new ColorModelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BundleKey.COLOR_COMPARISON", colorComparison);
        bundle.putSerializable("BundleKey.COLOR_MODEL", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read before the child list attaches and asks for the colours.
        this.colorComparison = getArguments() != null ? (ColorDifference) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_COMPARISON", ColorDifference.class) : null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_color_model, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // After recreation the child fragment manager restores the list itself.
        if (bundle == null) {
            ColorPanelModel model = getArguments() != null ? (ColorPanelModel) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_MODEL", ColorPanelModel.class) : null;
            ColorModel colorModel = model != null ? ColorModel.valueOf(model.name()) : ColorModel.LAB;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.color_model_container, ColorComparisonFragment.newInstance(colorModel))
                    .commit();
        }
    }

    @Override
    public ColorEntry getSampleColor() {
        return this.colorComparison != null ? this.colorComparison.sampleB : null;
    }

    @Override
    public ColorEntry getStandardColor() {
        return this.colorComparison != null ? this.colorComparison.sampleA : null;
    }

    /** A two-colour comparison has no per-measurement rows. */
    @Override
    public ArrayList<ListRow> getItems() {
        return new ArrayList<>();
    }
}

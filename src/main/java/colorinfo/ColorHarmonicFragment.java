/*
 * Lists color harmonies built from one base color. The base comes from saved state, then from the
 * arguments, or else a built-in default entry. The base color's Lab value is handed to a single
 * ActionDispatcher, which produces one set of harmonic colors per request. Each set is wrapped in
 * ColorOptions and shown as a ColorRow, with this fragment attached to every row. showHarmonies
 * swaps this screen for a ColorInfoFragment showing the chosen color.
 */
package colorinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

import app.callback.MunsellUtils;
import app.color.ui.BaseFragment;
import app.color.ui.ColorInfoFragment;
import app.color.ui.ColorViewType;
import app.colorimetry.ColorEntry;
import app.dispatch2.ActionDispatcher;
import app.divider.SectionSeparatorDecoration;
import app.rows.ColorRow;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;

import harmony.ColorOptions;

import java.util.ArrayList;

public class ColorHarmonicFragment extends BaseFragment {
    public ColorEntry color;

    public final void showHarmonies(ColorEntry color) {
        // Replaces this fragment rather than adding on top of it.
        this.replaceFragment(ColorInfoFragment.newInstance(color, ColorViewType.DEFAULT));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427420, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.color != null) {
            // Only the color is kept. The rows are rebuilt from it in onViewCreated.
            outState.putSerializable("ColorInformationHarmonicFragment.BundleKey.COLOR", this.color);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            this.color = (ColorEntry)MunsellUtils.getSerializableCompat(savedInstanceState, "ColorInformationHarmonicFragment.BundleKey.COLOR", ColorEntry.class);
        } else {
            // The fallback is ColorValue(240, 255, 255) marked with sourceKind 2. It is used when
            // there are no arguments or the arguments hold no color.
            colormodel.ColorValue defaultColor = new colormodel.ColorValue(240.0, 255.0, 255.0);
            ColorEntry updated = new ColorEntry(defaultColor);
            updated.sourceKind = 2;
            if (this.getArguments() != null) {
                ColorEntry incoming = (ColorEntry)MunsellUtils.getSerializableCompat(this.getArguments(), "ColorInformationHarmonicFragment.BundleKey.COLOR", ColorEntry.class);
                this.color = incoming;
                if (this.color != null) {
                    updated = this.color;
                }
            }
            this.color = updated;
        }
        Context context = this.getAppContext();
        RecyclerView recyclerView = (RecyclerView)this.findViewById2(R.id.harmonicListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        decoration.showTopForFirst = true;
        recyclerView.addItemDecoration(decoration);
        ArrayList rows = new ArrayList();
        // Every row below uses this one dispatcher, with the same Lab target and different request
        // values.
        colormodel.ColorValue2 lab = this.color.getLabColor();
        ActionDispatcher dispatcher = new ActionDispatcher(9);
        dispatcher.target = lab;
        // Requests 2, 3, 0, 1 and 4 go to ColorOptions ids 1 to 5 in that order. The request value
        // and the option id are different numbers, so both must be kept together when rows are
        // reordered.
        colormodel.ColorValue2[] complement = dispatcher.createHarmonicColors(2);
        ColorOptions typeValue1 = new ColorOptions(1, complement);
        ColorRow row1 = new ColorRow(this.color, typeValue1);
        // Gives each row this fragment as the object it stores in colorValue.
        row1.colorValue = this;
        rows.add(row1);
        colormodel.ColorValue2[] clockwise = dispatcher.createHarmonicColors(3);
        ColorOptions typeValue2 = new ColorOptions(2, clockwise);
        ColorRow row2 = new ColorRow(this.color, typeValue2);
        row2.colorValue = this;
        rows.add(row2);
        colormodel.ColorValue2[] counterClockwise = dispatcher.createHarmonicColors(0);
        ColorOptions typeValue3 = new ColorOptions(3, counterClockwise);
        ColorRow row3 = new ColorRow(this.color, typeValue3);
        row3.colorValue = this;
        rows.add(row3);
        colormodel.ColorValue2[] triad = dispatcher.createHarmonicColors(1);
        ColorOptions typeValue4 = new ColorOptions(4, triad);
        ColorRow row4 = new ColorRow(this.color, typeValue4);
        row4.colorValue = this;
        rows.add(row4);
        colormodel.ColorValue2[] tetrad = dispatcher.createHarmonicColors(4);
        ColorOptions typeValue5 = new ColorOptions(5, tetrad);
        ColorRow row5 = new ColorRow(this.color, typeValue5);
        row5.colorValue = this;
        rows.add(row5);
        // A large spacer ends the list after the five harmony rows.
        rows.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
        recyclerView.setAdapter(new ItemListAdapter(context, rows));
    }
}

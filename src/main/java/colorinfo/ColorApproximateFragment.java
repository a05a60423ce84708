/*
 * Shows the samples from one or more sample books that come closest to a given color, as a grid
 * under a header row. On a fresh start the color and book names come from the fragment arguments;
 * after recreation they come from the saved state that onSaveInstanceState wrote under the same
 * keys. If no book names arrive, the selected selectable names from the database are used, and
 * failing that every color group name. The header row carries the joined book names as its tag.
 * Each sample row pairs the matched entry with a ColorDifference against the base color.
 */
package colorinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.color.ui.ColorRowItem;
import app.color.ui.ItemClickHandler;
import app.color.ui.RecyclerLayouts;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.colorsample.ColorSampleStore;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;

import app.database.model.SelectableName;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorApproximateFragment extends RecyclerLayouts {
    /**
     * Starts empty and is replaced in onViewCreated. The header tag and the group list passed to
     * the sample lookup are both built from it, so its order decides the order of names in both.
     */
    public ArrayList sampleBookNames = new ArrayList();
    public ColorEntry color;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427416, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is written only when present, so a restore may find either key missing.
        if (this.sampleBookNames != null) {
            outState.putStringArrayList("ColorInformationApproximateFragment.BundleKey.COLOR_SAMPLE_BOOK_NAME_LIST", this.sampleBookNames);
        }
        if (this.color != null) {
            outState.putSerializable("ColorInformationApproximateFragment.BundleKey.COLOR", this.color);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String[] groups;
        ColorEntry[] approxList;
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments, so names added by the fallback below survive recreation
        // without another database query.
        if (savedInstanceState != null) {
            this.sampleBookNames = savedInstanceState.getStringArrayList("ColorInformationApproximateFragment.BundleKey.COLOR_SAMPLE_BOOK_NAME_LIST");
            this.color = (ColorEntry) MunsellUtils.getSerializableCompat(savedInstanceState, "ColorInformationApproximateFragment.BundleKey.COLOR", ColorEntry.class);
        } else {
            ArrayList arrayList2 = new ArrayList();
            // Arguments may be absent or may lack the list. Either way an empty list is used, so
            // the size checks below never see null on this path.
            if (this.getArguments() != null) {
                arrayList2 = this.getArguments().getStringArrayList("ColorInformationApproximateFragment.BundleKey.COLOR_SAMPLE_BOOK_NAME_LIST");
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList();
                }
            }
            this.sampleBookNames = arrayList2;
            this.color = (ColorEntry) MunsellUtils.getSerializableCompat(this.getArguments(), "ColorInformationApproximateFragment.BundleKey.COLOR", ColorEntry.class);
        }
        Context context = this.getAppContext();
        RecyclerView list = (RecyclerView) this.findViewById2(2131231454);
        list.setHasFixedSize(true);
        list.setClipToPadding(false);
        ArrayList rows = new ArrayList();
        if (this.color != null) {
            ItemClickHandler clickRow = new ItemClickHandler(this);
            // The fallback runs only when no book names were supplied. Names from the
            // selectable-names query come first, and the group-name load is tried only if that
            // query gives none.
            if (this.sampleBookNames.size() == 0) {
                String sel = String.valueOf(1);
                String[] values = new String[]{sel};
                // Fetches the selectable names whose selected column equals "1", with no extra
                // ordering argument.
                ArrayList names = ColorDatabaseHelper.getSelectableNames("selected = ?", values, null);
                if (names.size() > 0) {
                    groups = new String[names.size()];
                    for (int i = 0; i < groups.length; ++i) {
                        groups[i] = ((SelectableName)names.get(i)).name;
                    }
                } else {
                    groups = null;
                }
                // A null or empty result from the first query falls through to loading every color
                // group name. If that is null too, the list stays empty.
                if (groups == null || groups.length == 0) {
                    groups = ColorDatabase.loadColorGroupNames("");
                }
                if (groups != null) {
                    this.sampleBookNames.addAll(Arrays.asList(groups));
                }
            }
            if (this.sampleBookNames.size() != 0) {
                // Appends a "/" after every name, then removes the last character on the final
                // pass. For example, ["A", "B"] becomes "A/B/" and then "A/B". With no names the
                // tag is left unset.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < this.sampleBookNames.size(); ++i) {
                    sb.append((String)this.sampleBookNames.get(i));
                    sb.append("/");
                    if (i != this.sampleBookNames.size() - 1) continue;
                    sb.deleteCharAt(sb.length() - 1);
                }
                clickRow.tag = sb.toString();
            }
            // The rows run in this order: header, small spacer, one row per sample, large spacer.
            rows.add(clickRow);
            rows.add(new ListRow(RowType.LAYOUT_SPACE_SMALL, ""));
            String[] groups2 = new String[this.sampleBookNames.size()];
            for (int i = 0; i < groups2.length; ++i) {
                groups2[i] = (String)this.sampleBookNames.get(i);
            }
            // A null result adds no sample rows, leaving only the header and the spacers.
            if ((approxList = ColorSampleStore.loadColorSamples(this.color, groups2)) != null) {
                int n = approxList.length;
                for (int i = 0; i < n; ++i) {
                    ColorEntry match = approxList[i];
                    ColorDifference diff = new ColorDifference(this.color, match);
                    RowType type = RowType.SECTION_BASIC;
                    ColorRowItem row = new ColorRowItem(this, diff, match);
                    row.scale = 5;
                    rows.add(row);
                }
            }
            rows.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
        }
        // When no color could be read, the rows list stays empty and the adapter shows nothing.
        list.setAdapter(new ItemListAdapter(context, rows));
        // The grid metrics come from two dimension resources, the second of them doubled.
        RecyclerLayouts.applyGridLayout(context, list, RecyclerLayouts.computeGridMetrics(context, context.getResources().getDimensionPixelSize(2131100049), context.getResources().getDimensionPixelSize(2131100056) * 2));
    }
}

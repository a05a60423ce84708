/*
 * Shows the details of one measured or stored color entry and lets the user edit its name, note
 * and location. buildRows turns the entry into rows, and it is called again on resume, after a
 * location change and when the view is created. The name and note rows open input dialogs whose
 * results return through onPositive. That method finds the matching row by its sentinel value,
 * updates it in place and persists the entry through saveColor. A static layout reference, set by
 * bindToActivityLayout and read by ViewVisibilityTask, lets the fragment hide a view in the
 * activity while a dialog is open and show it again once the dialog closes.
 */
package colorinfo;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;

import app.callback.MunsellUtils;
import app.color.ui.BaseFragment;
import app.color.ui.ColorInfoFragment;
import app.color.ui.SettingsToggleRow;
import app.color.ui.UiEventDispatcher;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorName;
import app.colorimetry.LightnessChroma;
import app.colorimetry.PictureFile;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.TextInputSetting;
import app.divider.SectionSeparatorDecoration;
import app.rows.SampleColorRow;
import app.rows.ToggleRow;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;

import com.google.android.gms.common.GoogleApiAvailability;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

public class ColorDetailFragment extends BaseFragment implements DialogResultListener, ActionListener {
    /**
     * Static and shared by every instance. It stays null until bindToActivityLayout runs with a
     * ColorInfoFragment parent, and until then the visibility tasks do nothing.
     */
    public static ConstraintLayout constraintLayout;
    public ColorEntry color;
    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as the activity-result API requires. Its result is handed to UiEventDispatcher with
     * id 3.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher5 = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new UiEventDispatcher(this, 3));

    public static void bindToActivityLayout(ColorDetailFragment colorDetailFragment, Fragment fragment) {
        colorDetailFragment.getClass();
        // Only a ColorInfoFragment parent is looked up. Any other parent leaves the previously
        // stored layout in place.
        if (fragment instanceof ColorInfoFragment) {
            // Locks on the class because the field is static.
            synchronized (ColorDetailFragment.class) {
                if (fragment.getActivity() != null) {
                    constraintLayout = (ConstraintLayout)fragment.getActivity().findViewById(R.id.colorChangeButton);
                }
                return;
            }
        }
    }

    public static void setVisibilityDelayed(int visibility, long delayMillis) {
        // Posts to the main looper, so it may be called from any thread. The view change happens
        // after the delay, not at once.
        new Handler(Looper.getMainLooper()).postDelayed(new ViewVisibilityTask(visibility), delayMillis);
    }

    /**
     * Always produces the six value rows, ids 1 to 6. Entries with sourceKind 1 or 2 also get a
     * section and a creation-date row. Only sourceKind 1 gets the material, device, name, note,
     * photo and location rows. Any other kind gets just the six value rows.
     */
    public final ArrayList buildRows() {
        ArrayList rows = new ArrayList();
        RowType type = RowType.ROW_DETAIL;
        SampleColorRow row1 = new SampleColorRow(type, 1, this.color);
        rows.add(row1);
        SampleColorRow row2 = new SampleColorRow(type, 2, this.color);
        rows.add(row2);
        SampleColorRow row3 = new SampleColorRow(type, 3, this.color);
        rows.add(row3);
        SampleColorRow row4 = new SampleColorRow(type, 4, this.color);
        rows.add(row4);
        SampleColorRow row5 = new SampleColorRow(RowType.ROW_DETAIL_HEX, 5, this.color);
        rows.add(row5);
        SampleColorRow row6 = new SampleColorRow(RowType.ROW_DETAIL_CMYK, 6, this.color);
        rows.add(row6);
        // this.color must be non-null here, so this method relies on onViewCreated having read a
        // color.
        if (this.color.sourceKind == 1 || this.color.sourceKind == 2) {
            rows.add(new ListRow(RowType.SECTION_BASIC, this.getString(2131820616)));
            String createdDate = "";
            PictureFile photoData = null;
            Date created = this.color.createdDate;
            // A missing date gives an empty summary, not a placeholder text.
            if (created != null) {
                createdDate = MunsellUtils.formatDate("yyyy/MM/dd HH:mm:ss", created);
            }
            String createdLabel = this.getString(2131820607);
            ToggleRow basicRow = new ToggleRow(RowType.ROW_BASIC);
            basicRow.title = createdLabel;
            basicRow.summary = createdDate;
            basicRow.span = 1;
            rows.add(basicRow);
            // Inside this branch sourceKind is 1 or 2, so this block runs only for kind 1.
            if (this.color.sourceKind != 2) {
                String materialText = MunsellUtils.getModeLabel(this.getAppContext(), this.color.material);
                String materialLabel = this.getString(2131820913);
                basicRow = new ToggleRow(RowType.ROW_BASIC);
                basicRow.title = materialLabel;
                basicRow.summary = materialText;
                basicRow.span = 1;
                rows.add(basicRow);
                String caption = "";
                if (this.color.picture != null) {
                    caption = this.color.picture.deviceName;
                }
                String captionLabel = this.getString(2131820948);
                basicRow = new ToggleRow(RowType.ROW_BASIC);
                basicRow.title = captionLabel;
                basicRow.summary = caption;
                basicRow.span = 1;
                rows.add(basicRow);
                rows.add(new ListRow(RowType.SECTION_BASIC, this.getString(2131820600)));
                String colorNameLabel = this.getString(2131820634);
                basicRow = new InputDialogRow(this, colorNameLabel, 0);
                basicRow.title = colorNameLabel;
                basicRow.span = 1;
                // 271 and 15 serve as tags. onPositive finds the name and note rows by these
                // values, so changing them here breaks the update after editing.
                basicRow.value = 271;
                basicRow.summary = this.color.picture != null ? this.color.picture.name : "";
                rows.add(basicRow);
                String noteLabel = this.getString(2131820769);
                // Type 1, like any type other than 0, makes the row open the note dialog.
                basicRow = new InputDialogRow(this, noteLabel, 1);
                basicRow.title = noteLabel;
                basicRow.span = 1;
                basicRow.value = 15;
                basicRow.summary = this.color.picture != null ? this.color.picture.note : "";
                rows.add(basicRow);
                if (this.color.picture != null) {
                    photoData = this.color.picture.file;
                }
                rows.add(new PhotoRowAction(this, photoData));
                // The location row is left out when the availability check returns 9.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getContext(), GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 9) {
                    SettingsToggleRow settingRow = new SettingsToggleRow(this);
                    settingRow.title = this.getString(2131820614);
                    String summary = "";
                    // An empty summary is shown when there is no picture or the location fails the
                    // validity check. For example, lightness 35.6789 and chroma 139.12345 round
                    // half up to "35.68/139.12".
                    if (this.color.picture != null && MunsellUtils.isValid(this.color.picture.location)) {
                        BigDecimal lightness = BigDecimal.valueOf(this.color.picture.location.lightness).setScale(2, RoundingMode.HALF_UP);
                        BigDecimal chroma = BigDecimal.valueOf(this.color.picture.location.chroma).setScale(2, RoundingMode.HALF_UP);
                        StringBuilder sb = new StringBuilder();
                        sb.append(lightness);
                        sb.append("/");
                        sb.append(chroma);
                        summary = sb.toString();
                    }
                    settingRow.summary = summary;
                    settingRow.span = 1;
                    rows.add(settingRow);
                }
                rows.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
            }
        }
        return rows;
    }

    /**
     * Always replaces the location with a fresh LightnessChroma, so passing null, as action type 3
     * does, resets it to a default object rather than keeping the old coordinates. Latitude goes
     * into lightness and longitude into chroma, the same order onActionSelected reads back for the
     * geo URI.
     */
    public final void updateLocation(Location location) {
        ColorName localizationInfo = this.color.picture;
        if (localizationInfo == null) {
            localizationInfo = new ColorName();
            this.color.picture = localizationInfo;
        }
        localizationInfo.location = new LightnessChroma();
        if (location != null) {
            localizationInfo.location.chroma = location.getLongitude();
            localizationInfo.location.lightness = location.getLatitude();
        }
        this.color.picture = localizationInfo;
        // Persists the entry before the list is rebuilt, so the new rows and the store agree.
        this.saveColor();
        RecyclerView recyclerView = (RecyclerView)this.findViewById2(2131231456);
        ItemListAdapter adapter = (ItemListAdapter)recyclerView.getAdapter();
        if (adapter != null) {
            // Rebuilds the whole list instead of updating one row, because the location row may
            // first appear or change its summary.
            adapter.clearItems();
            adapter.appendItems(this.buildRows());
            adapter.notifyDataSetChanged();
        }
    }

    public final void saveColor() {
        ColorStoreAdapter.saveMeasurementAndRefresh(this.color.groupId, this.color);
    }

    @Override
    public final void onPositive(BaseDialogFragment dialog, int requestCode) {
        InputDialogFragment inputDialogFragment;
        // Request code 1 comes from the note dialog and 4 from the name dialog, as opened by
        // InputDialogRow.
        if (requestCode == 1) {
            inputDialogFragment = (InputDialogFragment)dialog;
            String note = ((TextInputSetting)inputDialogFragment.getInputSetting()).value;
            RecyclerView recyclerView = (RecyclerView)this.findViewById2(2131231456);
            ItemListAdapter adapter = (ItemListAdapter)recyclerView.getAdapter();
            int i = 0;
            // Scans every row, so each row tagged 15 is updated, and the entry is saved once for
            // each match.
            while (i < adapter.items.size()) {
                if (adapter.getItem(i) instanceof ToggleRow && ((ToggleRow)adapter.getItem(i)).value == 15) {
                    ((ToggleRow)adapter.getItem(i)).summary = note;
                    adapter.notifyItemChanged(i);
                    if (this.color.picture == null) {
                        this.color.picture = new ColorName();
                    }
                    this.color.picture.note = note;
                    this.saveColor();
                }
                ++i;
            }
            // 0 is View.VISIBLE. This undoes the hide that was scheduled when the dialog opened.
            ColorDetailFragment.setVisibilityDelayed(0, 150L);
            // Only the length of the text is passed to the callback, not the text itself.
            AppApplication.deviceCallback.logTextLength(note.length(), "input_note");
        } else if (requestCode == 4) {
            inputDialogFragment = (InputDialogFragment)dialog;
            String colorName = ((TextInputSetting)inputDialogFragment.getInputSetting()).value;
            RecyclerView recyclerView = (RecyclerView)this.findViewById2(2131231456);
            ItemListAdapter adapter = (ItemListAdapter)recyclerView.getAdapter();
            int i = 0;
            while (i < adapter.items.size()) {
                if (adapter.getItem(i) instanceof ToggleRow && ((ToggleRow)adapter.getItem(i)).value == 271) {
                    ((ToggleRow)adapter.getItem(i)).summary = colorName;
                    adapter.notifyItemChanged(i);
                    if (this.color.picture == null) {
                        this.color.picture = new ColorName();
                    }
                    this.color.picture.name = colorName;
                    this.saveColor();
                }
                ++i;
            }
            // The name is also mirrored into the parent fragment's header, which is made visible
            // in case it was hidden. Each lookup step is skipped when it returns null.
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment != null) {
                View view = parentFragment.getView();
                if (view != null) {
                    View layout = view.findViewById(R.id.colorInformationHeaderLayout);
                    if (layout != null) {
                        layout.setVisibility(0);
                        TextView name = (TextView)layout.findViewById(R.id.colorNameTextView);
                        name.setText(colorName);
                    }
                }
            }
            ColorDetailFragment.setVisibilityDelayed(0, 150L);
            AppApplication.deviceCallback.logTextLength(colorName.length(), "input_color_name");
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialog, int requestCode) {
        // Cancelling also restores the hidden view, so it never stays hidden after a dialog
        // closes.
        ColorDetailFragment.setVisibilityDelayed(0, 150L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427419, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        RecyclerView recyclerView = (RecyclerView)this.findViewById2(2131231456);
        ItemListAdapter adapter = (ItemListAdapter)recyclerView.getAdapter();
        if (adapter != null) {
            adapter.clearItems();
            adapter.appendItems(this.buildRows());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.color != null) {
            outState.putSerializable("ColorInformationDetailFragment.BundleKey.COLOR", this.color);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state is preferred over arguments. If neither holds a color, this.color stays null
        // and buildRows below will fail.
        if (savedInstanceState != null) {
            this.color = (ColorEntry)MunsellUtils.getSerializableCompat(savedInstanceState, "ColorInformationDetailFragment.BundleKey.COLOR", ColorEntry.class);
        } else {
            this.color = (ColorEntry)MunsellUtils.getSerializableCompat(this.getArguments(), "ColorInformationDetailFragment.BundleKey.COLOR", ColorEntry.class);
        }
        Context context = this.getAppContext();
        RecyclerView recyclerView = (RecyclerView)this.findViewById2(2131231456);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        // A separator is drawn above the first row too.
        decoration.showTopForFirst = true;
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new ItemListAdapter(context, this.buildRows()));
    }

    @Override
    public final void onActionSelected(ActionSheetDialog sheet, SheetItem item) {
        int type = item.type;
        // Type 1 opens a map at the stored location, type 2 asks for location permissions and type
        // 3 clears the location. Any other type does nothing.
        if (type == 1) {
            // Without a picture or location, the map action is ignored without any message.
            if (this.color.picture == null) {
                return;
            }
            if (this.color.picture.location == null) {
                return;
            }
            // Builds "geo:<lightness>, <chroma>", which is latitude then longitude as stored by
            // updateLocation.
            Uri uri = Uri.parse((String)("geo:" + this.color.picture.location.lightness + ", " + this.color.picture.location.chroma));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Limits the intent to the maps app's package. startActivity is called with no check
            // that the package is installed.
            intent.setPackage("com.google.android.apps.maps");
            this.startActivity(intent);
        } else if (type == 2) {
            MunsellUtils.requestLocationPermissions(false, this.permissionLauncher5);
        } else if (type == 3) {
            this.updateLocation(null);
        }
    }
}

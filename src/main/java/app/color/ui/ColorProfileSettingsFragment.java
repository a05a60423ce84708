/*
 * Shows the RGB or CMYK profiles of an app-wide profile store as a list and lets the user select,
 * rename, delete or import them. newInstance packs the model, layout mode, colour value and add
 * flag into the arguments, and every other method reads them back from there. onViewCreated fills
 * the adapter from buildItems, and refreshList later rebuilds every row from the store again.
 * Dialog answers reach onPositive, which changes the profile database for the row at
 * presetPosition and then refreshes the list. copyIccFile imports a picked file: splitFileName
 * names it, the bytes go to a temp file, then into the app's files directory, and the store's
 * current component is set to the result.
 */
package app.color.ui;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DispatchCallback;
import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import colormodel.ColorValue2;
import app.database.ColorProfileContract;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputAlertDialog;
import app.dialog.LongTextInput;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.core.AppContext;
import app.presets.ChoiceItem;
import app.database.model.DataFile;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.TaggedItemListAdapter;
import app.util2.CommonUtils;
import app.wrapper.MultiTypeHolder;

import com.epson.database.MunsellContentProvider;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ColorProfileSettingsFragment extends BaseFragment implements DialogResultListener {
    /**
     * Adapter position of the row that the delete and rename answers act on; it is saved in
     * onSaveInstanceState and read back in onViewCreated, so a dialog answered after recreation
     * still finds its row.
     */
    public int presetPosition;
    /**
     * Created anew for each view in onViewCreated; onPause calls it without a null check, so it
     * relies on onViewCreated having run first.
     */
    public DeviceLifecycleListener lifecycleHelper;
    /**
     * Registered in a field initialiser, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires; results go to a
     * DispatchCallback built with this fragment and 25.
     */
    public final ActivityResultLauncher filePicker = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (androidx.activity.result.ActivityResultCallback) new DispatchCallback(this, 25));

    /**
     * All four values travel in the arguments bundle so they survive recreation; the other methods
     * read them back under these same keys, so a key changed here must change wherever it is read.
     */
    public static ColorProfileSettingsFragment newInstance(ColorModel type, PaletteViewMode mode, ColorValue2 colorValue, boolean canEdit) {
        ColorProfileSettingsFragment fragment = new ColorProfileSettingsFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable("BundleKey.BUNDLE_KEY_PROFILE_TYPE", type);
        fragment.getArguments().putSerializable("BundleKey.BUNDLE_KEY_LAYOUT_TYPE", mode);
        fragment.getArguments().putSerializable("BundleKey.BUNDLE_KEY_LAB", colorValue);
        fragment.getArguments().putBoolean("BundleKey.ADDABLE_CMYK_PROFILE", canEdit);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427467, container,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.cancelConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleHelper = new DeviceLifecycleListener(this.getViewLifecycleOwner());
        new ScanResultListener2(this, this.getViewLifecycleOwner(), 6);
        if (savedInstanceState != null) {
            // Without saved state presetPosition keeps its field default of 0; with it the stored
            // value is read back, also 0 when the key is absent.
            this.presetPosition = savedInstanceState.getInt("ColorProfileSettingsFragment.BundleKey.PRESET_POSITION", 0);
        }

        // The RGB model gets one title; every other value, CMYK included, gets the other.
        this.setActionBarTitle(this.getString((ColorModel) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_PROFILE_TYPE", ColorModel.class) == ColorModel.RGB ? 2131820658 : 2131820632));
        Context context = this.getAppContext();
        RecyclerView recyclerView = (RecyclerView) this.findViewById2(R.id.colorProfileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SectionSeparatorDecoration(context));
        // The adapter starts with the rows from buildItems; later changes go through refreshList,
        // which reuses this same adapter.
        TaggedItemListAdapter itemListAdapter = new TaggedItemListAdapter(context, this.buildItems());
        recyclerView.setAdapter(itemListAdapter);
        PaletteViewMode style = (PaletteViewMode) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_LAYOUT_TYPE", PaletteViewMode.class);
        // Only the BASIC layout gives the adapter a MultiTypeHolder for this fragment; any other
        // mode leaves colorStyle as the adapter has it.
        if (style == PaletteViewMode.BASIC) {
            itemListAdapter.colorStyle = new MultiTypeHolder(this, itemListAdapter, 25, false);
        }
    }

    /**
     * Rebuilds the full row list from the profile store: a section header with empty text, one row
     * per profile, and an add row when the arguments allow it. It runs on first view creation and
     * on every refreshList.
     */
    public final ArrayList buildItems() {
        CommonUtils holder = this.getProfileStore();
        ChoiceItem[] list = holder.getComponents();
        ColorModel profileType = (ColorModel) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_PROFILE_TYPE", ColorModel.class);
        ColorModel rgb = ColorModel.RGB;
        UriMatcher uriMatcher = MunsellContentProvider.URI_MATCHER;
        ChoiceItem current = holder.getComponent();
        ArrayList items = new ArrayList<>();

        RowType ROW_BASIC = RowType.SECTION_BASIC;
        String BLANK = "";

        items.add(new ListRow(ROW_BASIC, BLANK));


        // The BASIC layout gives editable action rows; any other layout mode, or a missing one,
        // gives rows with a gamut mark.
        RowType menuRow;
        if ((PaletteViewMode) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_LAYOUT_TYPE", PaletteViewMode.class) == PaletteViewMode.BASIC) {
            menuRow = RowType.ROW_PROFILE_BASIC;
        } else {
            menuRow = RowType.ROW_PROFILE_WITH_GAMUT_INFO;
        }

        if (menuRow == RowType.ROW_PROFILE_WITH_GAMUT_INFO) {
            for (ChoiceItem item : list) {
                PaletteSectionItem itemRow = new PaletteSectionItem(this, menuRow, item);
                itemRow.title = item.name;
                // A row is marked selected when its id equals the current component's id.
                itemRow.selected = item.id == current.id;
                // Each profile is registered and the app context refreshed before its gamut check,
                // so the registered profile changes once per row and the check for the colour runs
                // after that change.
                this.getProfileStore().registerCmmProfile(item.id);
                AppContext.getInstance().refresh();
                // The status icon marks a profile whose gamut does not hold the colour.
                itemRow.iconVisible = !(new ColorEntry((ColorValue2)MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_LAB", ColorValue2.class))).isInGamut2();
                items.add(itemRow);
            }
            // Restore the profile that is currently selected
            this.getProfileStore().registerCmmProfile(current.id);
            AppContext.getInstance().refresh();
        } else {
            for (ChoiceItem item : list) {
                PaletteSectionAction row = new PaletteSectionAction(this, menuRow, item);
                row.title = item.name;
                row.checkedState = item.id == current.id;
                // The ChoiceItem is kept as the row tag; onPositive reads it back by
                // presetPosition to find the profile to delete or rename.
                row.tag = item;
                // Preset profiles can be neither renamed nor deleted. User profiles can always be
                // renamed, but not deleted while selected.
                // The holder shows the rename button for highlighted rows and the delete button for
                // selectable ones.
                if (item.preset) {
                    row.highlighted = false;
                    row.selectable = false;
                } else {
                    row.highlighted = true;
                    // Example: a current user profile gets checkedState true and selectable false,
                    // so it shows rename but no delete; any other user profile gets both.
                    row.selectable = !row.checkedState;
                }
                items.add(row);
            }
        }

        // getBoolean returns false when the key is missing, so the add row appears only when
        // newInstance got canEdit true.
        if (this.getArguments().getBoolean("BundleKey.ADDABLE_CMYK_PROFILE")) {
            RowType sectionMenu = RowType.SECTION_BASIC;
            String addText = getString(2131820625);
            items.add(new PaletteMenuItem(this, addText));
        }

        return items;
    }

    /**
     * RGB selects the app's RGB profile store; CMYK, and null when the argument is missing, select
     * the CMYK store.
     */
    public final CommonUtils getProfileStore() {
        AppContext app = AppContext.getInstance();
        ColorModel kind = (ColorModel) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.BUNDLE_KEY_PROFILE_TYPE", ColorModel.class);
        return kind == ColorModel.RGB ? app.rgbProfile : app.cmykProfile;
    }

    @Override
    public void onPositive(BaseDialogFragment dialog, int reqCode) {
        if (dialog instanceof SimpleDialog) {
            // Answer 768 from a SimpleDialog deletes the profile at presetPosition; answer 769
            // from an InputAlertDialog renames it.
            if (reqCode == 768) {
                int idx = this.presetPosition;
                RecyclerView sourceList = (RecyclerView) this.findViewById2(R.id.colorProfileList);
                TaggedItemListAdapter sourceAdapter = (TaggedItemListAdapter)sourceList.getAdapter();
                // The row at presetPosition must carry a ChoiceItem as its tag, or this cast
                // throws.
                ChoiceItem profile = (ChoiceItem)sourceAdapter.getItem(idx).tag;

                // Preset profiles are left alone, but the list is rebuilt below in either case.
                if (!profile.preset) {
                    CommonUtils store = this.getProfileStore();
                    int identifier = profile.id;
                    store.getClass();

                    // The profile id is looked up in the colour database; only the first DataFile
                    // found is acted on, and nothing changes when none is found.
                    ArrayList links = ColorDatabase.queryColorGroupLinks(identifier);
                    if (links.size() > 0) {
                        DataFile cp = (DataFile) links.get(0);
                        int dbid = cp.id;
                        ColorDatabaseHelper.refreshDataFileTable();
                        // The database row is removed through the content resolver by the
                        // DataFile's own id, and only afterwards are the files under its data path
                        // deleted.
                        MultiTypeHolder.getContext().getContentResolver().delete(ColorProfileContract.CONTENT_URI, "_id = ?", new String[]{String.valueOf(dbid)});
                        ColorDatabaseHelper.refreshComparisonTable();
                        ColorDatabaseHelper.deleteRecursively(new File(cp.dataPath));
                    }
                }

                this.refreshList();
            }
        } else if (dialog instanceof InputAlertDialog) {
            if (reqCode == 769) {
                // The typed text becomes the new name exactly as entered; an empty string is not
                // rejected here.
                String result = ((LongTextInput) ((InputAlertDialog) dialog).getInputSetting()).value;
                RecyclerView sourceList = (RecyclerView) this.findViewById2(R.id.colorProfileList);
                TaggedItemListAdapter sourceAdapter = (TaggedItemListAdapter)sourceList.getAdapter();
                ChoiceItem from = (ChoiceItem)sourceAdapter.getItem(this.presetPosition).tag;

                if (!from.preset) {
                    CommonUtils store = this.getProfileStore();
                    int seqno = from.id;
                    store.getClass();

                    ArrayList links = ColorDatabase.queryColorGroupLinks(seqno);
                    if (!links.isEmpty()) {
                        DataFile cp = (DataFile) links.get(0);
                        int dbid = cp.id;
                        ColorDatabaseHelper.refreshDataFileTable();
                        // The DataFile is fetched again by its own database id after the table
                        // refresh, and that copy is renamed and written back keyed by its id.
                        ArrayList datalinks = ColorDatabase.queryColorGroupLinks(dbid);
                        cp = (DataFile) datalinks.get(0);
                        cp.name = result;
                        ColorDatabaseHelper.updateDataFile(cp, new String[]{String.valueOf(cp.id)});
                        ColorDatabaseHelper.refreshComparisonTable();
                    }
                }

                this.refreshList();
            }
        }
    }

    @Override
    public void onNegative(BaseDialogFragment dialog, int reqCode) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated, which reads the same key.
        outState.putInt("ColorProfileSettingsFragment.BundleKey.PRESET_POSITION", this.presetPosition);
    }

    /**
     * Replaces every row rather than patching single ones, so selection, checked state and gamut
     * marks are all recomputed from the store; notifyDataSetChanged then rebinds the visible rows.
     */
    public final void refreshList() {
        RecyclerView recyclerView = (RecyclerView) this.findViewById2(R.id.colorProfileList);
        TaggedItemListAdapter itemListAdapter = (TaggedItemListAdapter)recyclerView.getAdapter();
        itemListAdapter.clearItems();
        itemListAdapter.appendItems(this.buildItems());
        itemListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the display name the content provider reports for the URI and splits it at the last
     * dot. Examples: "photo.icc" gives ("photo", ".icc"); "readme" gives ("readme", ""); "name."
     * keeps its trailing dot and gets an empty extension; ".icc" gives ("", ".icc").
     */
    public final Pair<String, String> splitFileName(Uri selectedFileUri) throws IOException {
        Uri uri = selectedFileUri;
        Context context = getAppContext();
        String[] projection = new String[]{"_display_name"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String filename = "";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    filename = cursor.getString(0);
                }
            } catch (Throwable e) {
                try {
                    cursor.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
            cursor.close();
        }

        // A null cursor, an empty cursor and an empty name all end here as an IOException.
        if (TextUtils.isEmpty(filename)) {
            throw new IOException("Cannot get FileName from URI. :" + uri);
        } else {
            String fileNameWithoutExtension = "";
            String fileNameExtension = fileNameWithoutExtension;

            // 46 is the character code of '.'.
            int lastDotIndex = filename.lastIndexOf(46);
            if (lastDotIndex != -1 && filename.length() != lastDotIndex + 1) {
                fileNameWithoutExtension = filename.substring(0, lastDotIndex);
                fileNameExtension = filename.substring(lastDotIndex);
                filename = fileNameWithoutExtension;
            }

            return new Pair<>(filename, fileNameExtension);
        }
    }

    /**
     * Imports the file behind the URI as a new profile: its content is copied into a temp file,
     * that file is copied into the app's files directory under ICCProfile, and the store's current
     * component is set to the result. It throws IOException when the name can't be read or a copy
     * step fails.
     */
    public final void copyIccFile(Uri selectedFileUri) throws IOException {
        Pair<String, String> splitResult = this.splitFileName(selectedFileUri);

        String fileNameWithoutExtension = (String)splitResult.first;
        String fileNameExtension = (String)splitResult.second;

        boolean isEmptyExtension = fileNameExtension.equals("");
        ChoiceItem ret = null;
        // Only an extension of exactly four characters with its dot, such as ".icc", is kept as
        // the temp suffix; with null, File.createTempFile uses ".tmp". createTempFile also needs a
        // prefix of at least three characters, so a name like "ab.icc" makes it throw
        // IllegalArgumentException.
        if (isEmptyExtension || fileNameExtension.length() != 4) {
            fileNameExtension = null;
        }

        Context context = getAppContext();
        // Temp copies go to a folder under the app's external files directory; mkdir creates only
        // that last folder.
        File outputDir = new File(context.getExternalFilesDir(null), "munsell_icc_temp");
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        File iccFile = File.createTempFile(fileNameWithoutExtension, fileNameExtension, outputDir);

        // The temp file already exists when the descriptor is opened; a null descriptor ends the
        // import without setting any component.
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(selectedFileUri, "r", null);
        if (pfd == null) {
            return;
        }

        // Resources close in reverse order, so the buffered output is flushed before its file
        // stream closes and the descriptor closes last.
        try (ParcelFileDescriptor descriptor = pfd;
             FileInputStream fis = new FileInputStream(descriptor.getFileDescriptor());
             BufferedInputStream input = new BufferedInputStream(fis);
             FileOutputStream fos = new FileOutputStream(iccFile);
             BufferedOutputStream output = new BufferedOutputStream(fos)) {
            byte[] buffer = new byte[4096];

            int count;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
            // bytes is written as it was read.
            while ((count = input.read(buffer)) >= 0) {
                output.write(buffer, 0, count);
            }
        }

        String filepath = iccFile.getAbsolutePath();
        ChoiceItem[] items = this.getProfileStore().getComponents();
        ArrayList list = new ArrayList<>();

        for (ChoiceItem item : items) {
            list.add(item.name);
        }

        // Append a counter until the profile name is unique
        if (list.contains(fileNameWithoutExtension)) {
            // Example: with "Office" and "Office 1" taken, "Office 1" is tried and rejected, then
            // "Office 2" is chosen. Only display names are compared.
            String format = fileNameWithoutExtension + " %d";
            int i = 1;

            while (true) {
                fileNameWithoutExtension = String.format(format, Integer.valueOf(i));
                if (!list.contains(fileNameWithoutExtension)) {
                    break;
                }
                i++;
            }
        }

        // The stored copy is named after the temp file, not after the display name chosen above.
        String dest = "ICCProfile/" + new File(filepath).getName();

        if (ColorDatabaseHelper.copyFileToFiles(MultiTypeHolder.getContext(), filepath, dest, false)) {
            String destPath = MultiTypeHolder.getContext().getFilesDir() + "/" + dest;
            // The new item gets id 0 and false, and a path inside the app's files directory.
            ret = new ChoiceItem(0, fileNameWithoutExtension, destPath, false);
        }

        // setComponent is called even when the copy failed and ret is null.
        this.getProfileStore().setComponent(ret);
        // A file that the colour library refused has not come into use (and is not kept): the user
        // is told that only ICC profiles can be added.
        if (ret != null && !ret.path.equals(this.getProfileStore().getComponent().path)) {
            // Code 256 reaches this fragment's onPositive, which acts only on 768 and 769, so
            // pressing the button just closes the dialog.
            SimpleDialog dialog = SimpleDialog.newInstance(this, 256, "", getString(R.string.profile_unsupported_file));
            dialog.setPositiveTitle(getString(R.string.ok));
            dialog.show(getParentFragmentManager(), dialog.getClass().getSimpleName());
        }
    }
}

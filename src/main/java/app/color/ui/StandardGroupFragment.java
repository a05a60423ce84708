/*
 * Edits one standard color group as a settings list: name, image, optional location, measurement
 * mode, light source, observer, difference formula, threshold and memo. buildRows turns the
 * current ColorInfo into list rows. Row taps open dialogs, and their positive results arrive in
 * onPositive, which writes the chosen value into the group. syncToStore then pushes the group to
 * storage and to the active comparison session, and refreshAdapter rebuilds every row. Location
 * changes flow from the action sheet through onActionSelected into updateLocation.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.elraren.ComparisonController;
import colormodel.ColorConditions;
import app.colorimetry.ColorGroup;
import app.colorimetry.ColorInfo;
import colormodel.ColorModeConverter;
import app.colorimetry.LightnessChroma;
import colormodel.ObserverAngle;
import app.colorimetry.PaletteGroup;
import app.device.cache.DeviceLifecycleListener;
import app.device.cache.ScanSession;
import app.dialog.BaseDialogFragment;
import app.dialog.DecimalInput;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.InputModel;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SimpleDialog;
import app.dialog.TextInput;
import app.dialog.TextInputSetting;
import app.divider.SectionSeparatorDecoration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import app.measure.ColorProfileRef;
import app.measure.ComparisonType;
import pager.ScanStartTask;
import app.codec.ColorCodec;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.epson.pelronex.PelroNexUtils;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.StandardGroupActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.HashMap;

public class StandardGroupFragment extends BaseFragment implements DialogResultListener, ActionListener {
    public DeviceLifecycleListener lifecycleHelper;
    /**
     * Registering in a field initializer meets the AndroidX rule that registration happen before
     * the fragment is created; permission results go to the dispatcher built with kind 1.
     */
    public final ActivityResultLauncher<String[]> resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new UiEventDispatcher(this, 1));
    /**
     * Null until onViewCreated restores it; buildRows tolerates null, but the dialog and location
     * handlers read it directly.
     */
    public ColorInfo standardGroup;

    public static void showNameDialog(StandardGroupFragment standardGroupFragment, String str) {
        // Request code 1281 ties this confirmation to the SimpleDialog branch of onPositive, which
        // then asks for a new name under 1282.
        SimpleDialog newInstance = SimpleDialog.newInstance(standardGroupFragment, 1281, "", str);
        newInstance.setPositiveTitle(standardGroupFragment.getString(R.string.save));
        newInstance.setNegativeTitle(standardGroupFragment.getString(R.string.cancel));
        ColorCodec.show(newInstance, standardGroupFragment.getParentFragmentManager());
    }

    public static void showListDialog(StandardGroupFragment standardGroupFragment, int requestCode, String str, ArrayList arrayList, int selectedPosition) {
        NumberPickerDialogFragment newInstance = NumberPickerDialogFragment.newInstance(standardGroupFragment, requestCode, str, arrayList);
        // The preselected position is an index into the list passed in; the position left selected
        // is read back in onPositive and used as an index into the same ordering.
        newInstance.setSelectedPosition(selectedPosition);
        newInstance.setPositiveTitle(standardGroupFragment.getString(R.string.save));
        newInstance.setNegativeTitle(standardGroupFragment.getString(R.string.cancel));
        newInstance.show(standardGroupFragment.getParentFragmentManager(), newInstance.getClass().getSimpleName());
    }

    public static void showListDialog(StandardGroupFragment standardGroupFragment, int requestCode, String str, List list, int selectedPosition) {
        // The List overload copies into an ArrayList and delegates, so both overloads build the
        // same dialog.
        showListDialog(standardGroupFragment, requestCode, str, new ArrayList(list), selectedPosition);
    }

    public static StandardGroupFragment newInstance(final ColorInfo colorInfo) {
        StandardGroupFragment standardGroupFragment = new StandardGroupFragment();
        final Bundle bundle = new Bundle();
        // Stored under the same key that onViewCreated and onSaveInstanceState use.
        bundle.putSerializable("BundleKey.STANDARD_GROUP", colorInfo);
        standardGroupFragment.setArguments(bundle);
        return standardGroupFragment;
    }

    public final ArrayList buildRows() {
        ArrayList arrayList = new ArrayList();
        RowType rowType = RowType.SECTION_BASIC;
        // An untitled basic section header always comes first, so with a null group the list is
        // just this row.
        arrayList.add(new ListRow(rowType, ""));
        final Context appContext = getAppContext();
        // One map is loaded per build and handed to every row below.
        final HashMap loadEntryMap = MunsellUtils.loadEntryMap();
        if (this.standardGroup != null) {
            ToggleRow colorOptionRow = new ColorOptionRow(this, loadEntryMap, 0);
            colorOptionRow.title = getString(R.string.group_name);
            colorOptionRow.summary = this.standardGroup.name;
            colorOptionRow.span = 2;
            arrayList.add(colorOptionRow);
            arrayList.add(new PaletteClickListener(this, this.standardGroup.image, loadEntryMap));
            Context context = getContext();
            // The location row is left out only when Play services report SERVICE_INVALID (9).
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SERVICE_INVALID) {
                ToggleRow colorOptionRow2 = new ColorOptionRow(this, loadEntryMap, 1);
                colorOptionRow2.title = getString(R.string.location_information);
                LightnessChroma lightnessChroma = this.standardGroup.coordinates;
                String str;
                // Coordinates print as lightness/chroma, each rounded half up to two places, for
                // example 35.6785 and 139.7 give "35.68/139.70"; invalid coordinates give an empty
                // summary.
                if (MunsellUtils.isValid(lightnessChroma)) {
                    RoundingMode roundingMode = RoundingMode.HALF_UP;
                    str = BigDecimal.valueOf(lightnessChroma.lightness).setScale(2, roundingMode) + "/" + BigDecimal.valueOf(lightnessChroma.chroma).setScale(2, roundingMode);
                } else {
                    str = "";
                }
                colorOptionRow2.summary = str;
                colorOptionRow2.span = 2;
                arrayList.add(colorOptionRow2);
            }
            arrayList.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
            arrayList.add(new ListRow(rowType, getString(R.string.blue)));
            ColorProfileRef colorProfileRef = this.standardGroup.spectrumMode;
            ToggleRow settingRow = new SettingRow(this, loadEntryMap, colorProfileRef, appContext);
            settingRow.title = getString(R.string.measurement_mode);
            settingRow.summary = MunsellUtils.getModeLabel(getAppContext(), colorProfileRef);
            settingRow.span = 2;
            arrayList.add(settingRow);
            arrayList.add(new ListRow(rowType, getString(R.string.eye_monitor_title)));
            ColorModeConverter colorModeConverter = this.standardGroup.illuminant;
            ToggleRow settingRow2 = new SettingRow(this, loadEntryMap, appContext, colorModeConverter);
            settingRow2.title = getString(R.string.light_source);
            settingRow2.summary = MunsellUtils.getIlluminantName(getAppContext(), colorModeConverter);
            settingRow2.span = 2;
            arrayList.add(settingRow2);
            ObserverAngle observerAngle = this.standardGroup.observer;
            ToggleRow settingRow3 = new SettingRow(this, loadEntryMap, observerAngle, appContext);
            settingRow3.title = getString(R.string.observer_view);
            settingRow3.summary = MunsellUtils.getTypeLabel(appContext, observerAngle);
            settingRow3.span = 2;
            arrayList.add(settingRow3);
            ColorConditions colorConditions = this.standardGroup.formula;
            ToggleRow settingRow4 = new SettingRow(this, loadEntryMap, appContext, colorConditions);
            settingRow4.title = getString(R.string.color_difference_formula);
            settingRow4.summary = MunsellUtils.getFormulaLabel(getAppContext(), colorConditions);
            settingRow4.span = 2;
            arrayList.add(settingRow4);
            double d = this.standardGroup.threshold;
            ToggleRow thresholdRow = new ThresholdRow(this, loadEntryMap, d);
            thresholdRow.title = getString(R.string.threshold);
            // The summary is ΔE followed by formatOneDecimal's text for the stored threshold.
            thresholdRow.summary = "ΔE" + MunsellUtils.formatOneDecimal(d);
            thresholdRow.span = 2;
            arrayList.add(thresholdRow);
            String string = getString(R.string.memo);
            arrayList.add(new ListRow(rowType, string));
            ToggleRow settingRowClickHandler = new SettingRowClickHandler(this, loadEntryMap, string);
            // The memo row uses the header's string and shows the group's title field as its
            // summary.
            settingRowClickHandler.summary = this.standardGroup.title;
            arrayList.add(settingRowClickHandler);
        }
        return arrayList;
    }

    public void setupObservers() {
        // Both helpers bind to the view lifecycle owner, so this needs a created view;
        // onViewCreated calls it first.
        DeviceLifecycleListener deviceLifecycleListener = new DeviceLifecycleListener(getViewLifecycleOwner());
        this.lifecycleHelper = deviceLifecycleListener;
        new ScanResultListener2(this, getViewLifecycleOwner(), 21);
    }

    public final void refreshAdapter() {
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.color_group_list);
        // Skipped when the list holds another adapter or none; otherwise the items are reset,
        // rebuilt from the current group and the whole list redrawn.
        if (recyclerView.getAdapter() instanceof ItemListAdapter) {
            ItemListAdapter itemListAdapter = (ItemListAdapter) recyclerView.getAdapter();
            itemListAdapter.initItems();
            itemListAdapter.appendItems(buildRows());
            itemListAdapter.notifyDataSetChanged();
        }
    }

    public final void updateLocation(Location location) {
        // A null location stores a fresh LightnessChroma with no values set, which is how the
        // clear action in onActionSelected removes the location.
        LightnessChroma lightnessChroma = new LightnessChroma();
        if (location != null) {
            // Longitude goes into chroma and latitude into lightness; buildRows and the map intent
            // read lightness first, so both show latitude first.
            lightnessChroma.chroma = location.getLongitude();
            lightnessChroma.lightness = location.getLatitude();
        }
        this.standardGroup.coordinates = lightnessChroma;
        syncToStore();
        // The group is stored and the session synced before the follow-up task is queued through
        // runOnUi.
        runOnUi(new ScanStartTask(this, 15));
    }

    @Override // app.sheet.ActionListener
    public final void onActionSelected(ActionSheetDialog actionSheetDialog, SheetItem sheetItem) {
        int itemType = sheetItem.type;
        // Sheet item types: 1 opens the stored place in a maps app, 2 requests location
        // permissions, 3 clears the location; any other type is ignored.
        if (itemType == 1) {
            LightnessChroma lightnessChroma = this.standardGroup.coordinates;
            if (lightnessChroma == null) {
                return;
            }
            // The URI takes the form geo:lat, lon, for example geo:35.68, 139.7; nothing opens
            // when no coordinates are stored.
            Uri parse = Uri.parse("geo:" + lightnessChroma.lightness + ", " + lightnessChroma.chroma);
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            // Naming the package limits the view intent to that maps app instead of letting the
            // system choose.
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
            return;
        }
        if (itemType != 2) {
            if (itemType == 3) {
                updateLocation(null);
                return;
            }
            return;
        }
        // The grant result comes back through the dispatcher registered on resultLauncher, not
        // through this method.
        MunsellUtils.requestLocationPermissions(false, this.resultLauncher);
    }

    /**
     * Cancelling any dialog leaves the group untouched and skips the sync and refresh that
     * onPositive performs.
     */
    @Override // app.dialog.DialogResultListener
    public final void onNegative(BaseDialogFragment baseDialogFragment, int requestCode) {
    }

    @Override // app.dialog.DialogResultListener
    public final void onPositive(BaseDialogFragment baseDialogFragment, int requestCode) {
        Context appContext = getAppContext();
        if (baseDialogFragment instanceof InputDialogFragment) {
            InputDialogFragment inputDialogFragment = (InputDialogFragment) baseDialogFragment;
            // 1282 follows the 1281 confirmation: the group is saved, a non-empty entered name is
            // applied to it, this activity finishes, and StandardGroupActivity starts with the
            // group and a copy flag.
            if (requestCode == 1282) {
                ColorInfo colorInfo = this.standardGroup;
                PelroNexUtils.saveColorGroup(colorInfo);
                String str = ((TextInput) inputDialogFragment.getInputSetting()).value;
                if (!TextUtils.isEmpty(str)) {
                    colorInfo.name = str;
                }
                finishActivity();
                Context appContext2 = getAppContext();
                int defaultValue = StandardGroupActivity.DEFAULT_VALUE;
                Intent intent = new Intent(appContext2, (Class<?>) StandardGroupActivity.class);
                intent.putExtra("BundleKey.COLOR_PALETTE", colorInfo);
                intent.putExtra("BundleKey.FROM_COPY_PALETTE", (Boolean) true);
                intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", (Serializable) null);
                startActivity(intent);
            } else if (requestCode == 256) {
                TextInputSetting textInputSetting = (TextInputSetting) inputDialogFragment.getInputSetting();
                String str2 = textInputSetting.value;
                // The memo is stored even when empty, and only its length is logged.
                this.standardGroup.title = str2;
                AppApplication.deviceCallback.logTextLength(str2.length(), "input_note");
            } else if (requestCode == 258) {
                String str3 = ((TextInput) inputDialogFragment.getInputSetting()).value;
                // An empty name is ignored, so the group keeps its previous name.
                if (!TextUtils.isEmpty(str3)) {
                    this.standardGroup.name = str3;
                    AppApplication.deviceCallback.logTextLength(str3.length(), "input_palette_name");
                }
            } else if (requestCode == 257) {
                DecimalInput decimalInput = (DecimalInput) inputDialogFragment.getInputSetting();
                this.standardGroup.threshold = decimalInput.number;
            }
        } else if (baseDialogFragment instanceof NumberPickerDialogFragment) {
            int selectedPosition = ((NumberPickerDialogFragment) baseDialogFragment).getSelectedPosition();
            if (requestCode == 768) {
                ArrayList arrayList = new ArrayList(Arrays.asList(ColorProfileRef.values()));
                // Positions map straight to the order of ColorProfileRef.values(), so the dialog
                // list must be built in that same order.
                this.standardGroup.spectrumMode = (ColorProfileRef) arrayList.get(selectedPosition);
            } else if (requestCode == 771) {
                // The picked label is matched back to a formula by comparing it with every
                // formula's label; if labels repeat, the last match wins, and if none matches the
                // code stays 0 before fromCode.
                String str4 = MunsellUtils.getDeltaENames(appContext).get(selectedPosition);
                ArrayList arrayList2 = new ArrayList(Arrays.asList(ColorConditions.values()));
                int formulaCode = 0;
                for (int index = 0; index < arrayList2.size(); index++) {
                    if (TextUtils.equals(MunsellUtils.getFormulaLabel(appContext, (ColorConditions) arrayList2.get(index)), str4)) {
                        formulaCode = ((ColorConditions) arrayList2.get(index)).code;
                    }
                }
                this.standardGroup.formula = ColorConditions.fromCode(formulaCode);
            } else if (requestCode == 770) {
                // Same label lookup as the formula branch, run over light sources, with code 0
                // when no label matches.
                String str5 = MunsellUtils.getIlluminantNames(appContext).get(selectedPosition);
                ArrayList arrayList3 = new ArrayList(Arrays.asList(ColorModeConverter.values()));
                int illuminantCode = 0;
                for (int index = 0; index < arrayList3.size(); index++) {
                    if (TextUtils.equals(MunsellUtils.getIlluminantName(appContext, (ColorModeConverter) arrayList3.get(index)), str5)) {
                        illuminantCode = ((ColorModeConverter) arrayList3.get(index)).code;
                    }
                }
                this.standardGroup.illuminant = ColorModeConverter.fromCode(illuminantCode);
            } else if (requestCode == 769) {
                // Status is stored one-based, so the first list entry, position 0, gives 1.
                this.standardGroup.status = selectedPosition + 1;
            } else if (requestCode == 772) {
                ArrayList arrayList4 = new ArrayList(Arrays.asList(ObserverAngle.values()));
                // Positions map straight to the order of ObserverAngle.values().
                this.standardGroup.observer = (ObserverAngle) arrayList4.get(selectedPosition);
            }
        } else if ((baseDialogFragment instanceof SimpleDialog) && requestCode == 1281) {
            // Confirming the 1281 dialog opens a name input holding the current name under 1282,
            // handled by the InputDialogFragment branch on its own positive result.
            showDialog(getString(R.string.group_name), "", 1282, new TextInput(this.standardGroup.name));
        }
        // Runs after every positive result, including the SimpleDialog branch, which only opened
        // another dialog.
        syncToStore();
        refreshAdapter();
    }

    @Override
    public final void onPause() {
        super.onPause();
        stopObserving();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding on each resume makes the rows show the group's current values.
        refreshAdapter();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ColorInfo colorInfo = this.standardGroup;
        if (colorInfo != null) {
            // A null group is not written, so restore sees no value under this key.
            bundle.putSerializable("BundleKey.STANDARD_GROUP", colorInfo);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setActionBarTitleRes(R.string.standard_group);
        // Observers are set up before the group is read; buildRows below needs the group already
        // loaded.
        setupObservers();
        if (bundle != null) {
            // Saved state takes precedence over the arguments, which keep the group as first
            // passed in.
            this.standardGroup = (ColorInfo) MunsellUtils.getSerializableCompat(bundle, "BundleKey.STANDARD_GROUP", ColorInfo.class);
        } else {
            this.standardGroup = getArguments() != null ? (ColorInfo) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.STANDARD_GROUP", ColorInfo.class) : null;
        }
        Context appContext = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.color_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new SectionSeparatorDecoration(appContext));
        recyclerView.setAdapter(new ItemListAdapter(appContext, buildRows()));
    }

    public final void showDialog(String str, String str2, int requestCode, InputModel inputModel) {
        InputDialogFragment newInstance = InputDialogFragment.newInstance(this, requestCode, str, str2, inputModel);
        // The dialog is tagged with its class's simple name.
        newInstance.show(getParentFragmentManager(), newInstance.getClass().getSimpleName());
    }

    public void stopObserving() {
        // lifecycleHelper is set in setupObservers, so a pause must come after view creation.
        this.lifecycleHelper.stop();
    }

    // Keeps the active comparison session in step with the edited group
    public final void syncToStore() {
        // The group is stored first; the session is patched only when its current comparison
        // belongs to the same group ID.
        registerMeasurement(this.standardGroup);
        ComparisonController comparisonController = ScanSession.INSTANCE.scanResult;
        if (comparisonController != null) {
            ColorInfo colorInfo = this.standardGroup;
            if (comparisonController.history.info.id == colorInfo.id) {
                // The previous comparison method is kept and reused for the rebuilt request.
                ComparisonType comparisonType = comparisonController.request.method;
                comparisonController.history = new PaletteGroup(colorInfo);
                // The request is replaced first, and the page size is then read from that new
                // request.
                comparisonController.pageSize = (comparisonController.request = ComparisonController.createRequest(colorInfo, comparisonType)).getPageSize();
                // The current record is rebuilt from the edited group so it matches the new
                // history and request.
                comparisonController.currentRecord = new ColorGroup(colorInfo);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_create_color_group_2, viewGroup, false);
    }
}

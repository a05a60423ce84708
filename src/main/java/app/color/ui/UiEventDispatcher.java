/*
 * Implements three listener interfaces in one class. The constructor's kind and target decide
 * which screen a callback serves and what the untyped target is cast to. onActivityResult handles
 * camera and location permission results, and activity results that return a picked color, a scan
 * result or a search filter to a fragment. onToolAction opens the palette-removal screen for a
 * port palette fragment. onSearchBarAction opens a text input dialog for a palette list fragment,
 * pre-filled with the current search text. Each method casts target with no check, so a dispatcher
 * must only serve the callback that matches its target's type.
 */
package app.color.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.fragment.app.DialogFragment;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.PortPaletteActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;
import com.google.android.gms.tasks.Task;

import app.callback.MunsellUtils;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import app.codec.BinaryCodec;
import app.elraren.ComparisonController;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.elraren.SearchFilter;
import app.colorimetry.ColorInfo;
import app.colorimetry.ColorEntry;
import colorinfo.ColorDetailFragment;
import colorinfo.LocationResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.SimpleDialog;
import app.dialog.TextInputSetting;
import app.device.ColorComparisonGroupFragment;
import app.device.RefreshTask;
import app.device.cache.ScanSession;
import app.measure.ComparisonType;
import app.alnebex.PaletteListFragment;
import app.alnebex.PortPaletteFragment;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;
import app.ui3.ScanHistoryFragment;
import app.ui3.SearchResultFragment;
import app.util2.CommonUtils;
import app.wrapper.MultiTypeHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class UiEventDispatcher implements ActivityResultCallback, ToolBarListener, SearchBarActionListener {
    public final int kind;
    /**
     * Its runtime type must match the kind in onActivityResult: QrScanFragment for 0,
     * StandardGroupFragment for 1, ColorComparisonGroupFragment for 2, ColorDetailFragment for 3,
     * ScanHistoryFragment for 6, and SearchResultFragment for any other kind.
     */
    public final Object target;

    public UiEventDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 0, 1 and 3 receive a permission result map. Kinds 2, 6 and all others receive an
     * ActivityResult.
     */
    @Override
    public void onActivityResult(Object obj) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                Map<String, Boolean> map = (Map<String, Boolean>) obj;
                QrScanFragment frag = (QrScanFragment) target;
                // getOrDefault supplies false for a missing entry, and Boolean.TRUE.equals also
                // treats a null value as not granted. A denied camera leaves the scanner stopped.
                if (Boolean.TRUE.equals(map.getOrDefault("android.permission.CAMERA", false))) {
                    CameraSettings settings = new CameraSettings();
                    // New default camera settings are applied before the scanner starts.
                    frag.barcodeView.getBarcodeView().setCameraSettings(settings);
                    frag.startScanner();
                }
                break;
            }
            case 1: {
                Map<String, Boolean> m = (Map<String, Boolean>) obj;
                StandardGroupFragment frag0 = (StandardGroupFragment) target;
                if (Boolean.TRUE.equals(m.getOrDefault("android.permission.ACCESS_FINE_LOCATION", false))) {
                    //パーミッションあり取得
                    Context context = frag0.getAppContext();

                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // A granted permission is not enough: with location services off, the user
                    // only gets a message and no location is requested.
                    if(!lm.isLocationEnabled() )
                    { // 位置情報が有効になっているかを確認
                        frag0.showMessageDialog("", frag0.getString(R.string.gps_is_disabled_MSG));
                    } else {
                        Task locationTask = MunsellUtils.requestLastLocation(context);
                        // A null task means no request was made, and nothing more happens.
                        if(locationTask != null) {
                            //最終の情報を取得
                            locationTask.addOnCompleteListener(new MultiTypeHolder(frag0, context, 27, false));
                        }
                    }
                } else {
                    // When permission is denied, a dialog with request code 1 offers to go to the
                    // permission settings.
                    SimpleDialog dialog = SimpleDialog.newInstance(frag0, 1, null, frag0.getString(R.string.gps_is_disabled_MSG));
                    dialog.setPositiveTitle(frag0.getString(R.string.action_go_permission));
                    dialog.show(frag0.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                break;
            }
            case 2: {
                ActivityResult rt2 = (ActivityResult)obj;
                ColorComparisonGroupFragment frag2 = (ColorComparisonGroupFragment) target;
                Intent data1 = rt2.getData();
                // A result without data is ignored, whatever its result code.
                if(data1 != null) {
                    ScreenState b = BinaryCodec.fromIntent(data1);
                    // The decoded state is used only when the result is RESULT_OK and decoding
                    // returned a state.
                    if(rt2.getResultCode() == Activity.RESULT_OK && b != null) {
                        Serializable extra = b.extra;
                        if(extra instanceof ColorEntry) {
                            frag2.selectColor((ColorEntry) extra, false);
                        } else if(extra instanceof ColorInfo) {
                            //scan result
                            ColorInfo entry = (ColorInfo)extra;
                            ComparisonController controller = new ComparisonController(entry, ComparisonType.GroupSpotComparisonScan);
                            ScanSession lastResult = ScanSession.INSTANCE;
                            // A scan result is not applied directly. It is wrapped for a group
                            // spot comparison and stored in the shared ScanSession. Then a
                            // RefreshTask is posted to the fragment's handler with a 500 ms delay.
                            lastResult.scanResult = controller;
                            frag2.mainHandler.postDelayed(new RefreshTask(frag2), 500L);
                        }
                    }
                }
                break;
            }
            case 3: {
                Map<String, Boolean> map2 = (Map<String, Boolean>) obj;
                ColorDetailFragment frag3 = (ColorDetailFragment) target;
                // This is the same flow as kind 1, but for the color detail screen. A
                // LocationResultListener receives the location, and the denial dialog uses request
                // code 3.
                if (Boolean.TRUE.equals(map2.getOrDefault("android.permission.ACCESS_FINE_LOCATION", false))) {
                    //パーミッションあり取得
                    Context context2 = frag3.getAppContext();

                    LocationManager lm = (LocationManager) context2.getSystemService(Context.LOCATION_SERVICE);
                    if(!lm.isLocationEnabled() )
                    { // 位置情報が有効になっているかを確認
                        frag3.showMessageDialog("", frag3.getString(R.string.gps_is_disabled_MSG));
                    } else {
                        Task locationTask = MunsellUtils.requestLastLocation(context2);
                        if(locationTask != null) {
                            //最終の情報を取得
                            locationTask.addOnCompleteListener(new LocationResultListener(0,frag3,context2));
                        }
                    }
                } else {
                    SimpleDialog dialog = SimpleDialog.newInstance(frag3, 3, null, frag3.getString(R.string.gps_is_disabled_MSG));
                    dialog.setPositiveTitle(frag3.getString(R.string.action_go_permission));
                    dialog.show(frag3.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                break;
            }
            case 6: {
                ActivityResult rt4 = (ActivityResult)obj;
                ScanHistoryFragment frag4 = (ScanHistoryFragment) target;
                Intent data4 = rt4.getData();
                if(data4 != null) {
                    // The filter read from the result intent replaces the fragment's filter
                    // result. The default branch does the same for SearchResultFragment.
                    SearchFilter filterPart = (SearchFilter) MunsellUtils.getSerializableExtraCompat(data4, "ResultBundleKey.FILTER_RESULT", SearchFilter.class);
                    CommonUtils.setFilterResult(frag4, filterPart);
                }
                break;
            }
            default: {
                ActivityResult rt = (ActivityResult)obj;
                SearchResultFragment frag = (SearchResultFragment) target;
                Intent data = rt.getData();
                if(data != null) {
                    SearchFilter filterPart = (SearchFilter) MunsellUtils.getSerializableExtraCompat(data, "ResultBundleKey.FILTER_RESULT", SearchFilter.class);
                    CommonUtils.setFilterResult(frag, filterPart);
                }
            }
        }
    }

    @Override
    public void onToolAction(ToolBarView toolBar, int actionValue) {
        // This cast does not depend on kind, so this listener must only be set on a
        // PortPaletteFragment's toolbar.
        PortPaletteFragment frag = (PortPaletteFragment) target;
        // Only action 8 is handled, and other toolbar actions do nothing here.
        if (actionValue == 8) {
            AppApplication.deviceCallback.logEvent("spec_port_delete_palette");
            ScreenState state = new ScreenState(ScreenType.PORT_SYNC_SELECT_REMOVE_PALETTE);
            Context context = frag.getContext();
            Intent intent = new Intent(context, PortPaletteActivity.class);
            // The removal screen gets its starting screen type as a ScreenState extra. It is
            // launched through the fragment's launcher, so its result goes back to that fragment.
            intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", state);
            frag.portPaletteLauncher.launch(intent);
        }
    }

    @Override
    public void onSearchBarAction(SearchBarView searchBarView) {
        ArrayList modes = PaletteListFragment.directEditModes;
        PaletteListFragment frag = (PaletteListFragment) target;
        String currentName = searchBarView.getSearchText();
        TextInputSetting setting = new TextInputSetting(currentName);

        String title = frag.getString(R.string.common_title);
        // 512 is the same code that ColorSampleListFragment's onPositive treats as search-text
        // input.
        DialogFragment fragment = InputDialogFragment.newInstance(frag, 512, title, "", setting);
        fragment.show(frag.getParentFragmentManager(), fragment.getClass().getSimpleName());
    }
}

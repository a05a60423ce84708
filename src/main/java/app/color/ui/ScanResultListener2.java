/*
 * Routes palette and menu events to the fragment that created it. The constructor's type picks a
 * case in each callback, and that case casts host to a fixed fragment class. A type that does not
 * match host's class fails with ClassCastException, and a type with no case does nothing. Most
 * palette cases open a measurement, while some store the ComparisonType as pending and request a
 * connection. Cases 23 and 24 can finish a scan session by starting ResultActivity and then
 * resetting the session. Menu changes are forwarded to handleMenuAction or answered with an error
 * dialog.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.LifecycleObserverBase;
import com.epson.spectrometer.activity.ResultActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.analytics.AnalyticsTracker;
import app.elraren.ComparisonController;
import app.colorimetry.ColorInfo;
import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonLineFragment;
import app.device.ColorComparisonSingleFragment;
import app.device.MeasurementState;
import app.device.SpectrumRecord;
import app.device.cache.ScanSession;
import app.codec.BinaryCodec;
import app.measure.ComparisonType;
import app.alnebex.ColorSampleFragment;
import app.alnebex.PortPaletteFragment;
import app.spectrometer.ui.ChartType;
import app.rows.MenuEntry;
import app.ui3.HistoryFragment;

public final class ScanResultListener2 extends LifecycleObserverBase {

    /**
     * Chooses the case in both callbacks, so it must match the class of host cast in that case.
     */
    public final int type;
    public final BaseFragment host;

    public ScanResultListener2(BaseFragment host, LifecycleOwner lifecycleOwner, int type) {
        super(lifecycleOwner);

        this.type = type;
        this.host = host;
    }


    /**
     * Receives the ComparisonType, color and optional row position of a palette event, and what
     * happens depends only on type. Only cases 23 and 24 use the position, and they may replace a
     * null one with the fragment's own recyclerPosition.
     */
    @Override
    public void onPaletteChanged(ComparisonType type, ColorInfo color, Integer position) {
        ComparisonType targetPalette = type;
        ColorInfo targetColor = color;
        Integer targetPosition = position;
        BaseFragment f = host;

        switch (this.type) {
            case 0:
                ColorComparisonGroupResultFragment f0 = (ColorComparisonGroupResultFragment)f;

                // Most cases share this pattern: a click the fragment says to ignore, or a null
                // ComparisonType, opens nothing.
                if (!f0.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 1:
                ComparisonResultFragment f1 = (ComparisonResultFragment)f;

                if (!f1.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 2:
                ColorDetailFragment f2 = (ColorDetailFragment)f;

                if (!f2.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 3:
                ColorComparisonFragment2 f3 = (ColorComparisonFragment2)f;

                if (!f3.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 4:
                ColorInfoFragment f4 = (ColorInfoFragment)f;

                if (!f4.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 5:
                PaletteListFragment f5 = (PaletteListFragment)f;

                // Unlike the shared pattern, this case stores the type even when it is null and
                // makes no ignore-click check before the connection request.
                f5.pendingResult = targetPalette;
                if (f5.lifecycleHelper != null) {
                    f5.lifecycleHelper.requestConnection(null);
                }
                break;

            case 6:
                ColorProfileSettingsFragment f6 = (ColorProfileSettingsFragment)f;

                if (!f6.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 7:
                ColorSampleListFragment f7 = (ColorSampleListFragment)f;

                if (!f7.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 8:
                PortTabFragment f8 = (PortTabFragment)f;

                if (!f8.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 9:
                HistoryEditFragment f9 = (HistoryEditFragment)f;

                if (!f9.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 10:
                LayoutSettingsFragment f10 = (LayoutSettingsFragment)f;

                if (!f10.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 11:
                SelectionFragment f11 = (SelectionFragment)f;

                if (!f11.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 12:
                ColorListFragment f12 = (ColorListFragment)f;

                if (!f12.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 13:
                ScanHistoryPaletteFragment f13 = (ScanHistoryPaletteFragment)f;

                if (!f13.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 14:
                NarrowDownFragment f14 = (NarrowDownFragment)f;

                if (!f14.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 15:
                PhotoFragment f15 = (PhotoFragment)f;

                if (!f15.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 16:
                PortModeFragment f16 = (PortModeFragment)f;

                // The ComparisonType is not read here: only the ignore-click check and a non-null
                // helper gate the connection request.
                if (!f16.shouldIgnoreClick() && f16.helper != null) {
                    f16.helper.requestConnection(null);
                }
                break;

            case 17:
                SpotColorsAndSamplesEditFragment f17 = (SpotColorsAndSamplesEditFragment)f;

                if (!f17.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 18:
                StandardGroupDetailEditFragment f18 = (StandardGroupDetailEditFragment)f;

                if (!f18.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 19:
                PaletteFragment2 f19 = (PaletteFragment2)f;

                // Stored first, so it is kept even when the checks below block the connection
                // request.
                f19.pendingRequest = targetPalette;
                if (!f19.shouldIgnoreClick() && BinaryCodec.getScreenState(f19) == null && !f19.isPaletteLocked()) {
                    if (f19.paletteController != null) {
                        f19.paletteController.requestConnection(null);
                    }
                }
                break;

            case 20:
                StandardGroupHistoryFragment f20 = (StandardGroupHistoryFragment)f;

                if (!f20.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 21:
                StandardGroupFragment f21 = (StandardGroupFragment)f;

                if (!f21.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 22:
                StandardGroupRegistFragment f22 = (StandardGroupRegistFragment)f;

                if (!f22.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 23:
                ColorComparisonGroupFragment f23 = (ColorComparisonGroupFragment)f;

                // Stored before any check, so the fragment sees the latest type even when no scan
                // session exists and nothing else happens.
                f23.pendingResult = targetPalette;
                if (ScanSession.INSTANCE.scanResult != null && !f23.shouldIgnoreClick()) {
                    // Any type other than GroupSpotComparisonScan shows error dialog 2048 carrying
                    // the type and color. A null type or GroupSpotComparisonScan goes on to the
                    // row lookup.
                    if (targetPalette != null && targetPalette != ComparisonType.GroupSpotComparisonScan) {
                        var state = new MeasurementState();
                        state.spectrum = targetPalette;
                        state.color = color;
                        f23.showErrorDialog(2048, state);
                     } else {
                        // When the event has no position, the fragment's remembered
                        // recyclerPosition is used instead.
                        if (targetPosition == null) {
                            targetPosition = f23.recyclerPosition;
                        }

                        var gr = f23.getCellItemAt(targetPosition);
                        if (gr != null) {
                            // A row with groupId 3 ends the flow by opening the result screen. Any
                            // other row asks the presenter for a connection at that position.
                            if (gr.groupId == 3) {
                                var sr = ScanSession.INSTANCE.scanResult;
                                // If saving fails, nothing is started and the session is left as
                                // it was.
                                if (sr != null && sr.saveSession()) {
                                    int sharpIndex = sr.history.indexOfSharpValue(1, 0);
                                    // The first stored comparison supplies the group id,
                                    // illuminant, observer, formula and threshold that go into the
                                    // intent.
                                    var rangeState = sr.history.getComparison(0, 0);
                                    Context ctx = f23.getAppContext();
                                    var intent = ResultActivity.createGroupComparisonIntent(
                                            ctx,
                                            rangeState.groupId,
                                            rangeState.info.illuminant.id,
                                            rangeState.info.observer.id,
                                            rangeState.info.formula.id,
                                            sharpIndex,
                                            rangeState.info.threshold);

                                    f23.startActivity(intent);
                                    // The reset comes after the intent is built, because both
                                    // sharpIndex and rangeState are read from sr.
                                    sr.reset();
                                }
                            } else {
                                if (f23.presenter != null) {
                                    f23.presenter.requestConnection(targetPosition);
                                }
                            }
                        }
                    }
                }
                break;

            case 24:
                ColorComparisonLineFragment f24 = (ColorComparisonLineFragment)f;

                f24.selection = targetPalette;
                if (ScanSession.INSTANCE.scanResult != null && !f24.shouldIgnoreClick()) {
                    ComparisonMode mode = f24.getComparisonMode();

                    // Which scan type is accepted depends on the mode: LINE accepts
                    // LineCompareScan and CHART accepts LineScan. For example, LINE with LineScan
                    // leaves both flags false and shows error 1280 below, while a null type always
                    // passes.
                    boolean isPaletteLineCompare = false;
                    if (mode == ComparisonMode.LINE && targetPalette != null
                            && targetPalette == ComparisonType.LineCompareScan) {
                        isPaletteLineCompare = true;
                    }

                    boolean isPaletteChart = false;
                    if (mode == ComparisonMode.CHART && targetPalette != null
                            && targetPalette == ComparisonType.LineScan) {
                        isPaletteChart = true;
                    }

                    if (targetPalette != null && !isPaletteLineCompare && !isPaletteChart) {
                        // The record carries the event's original position, not the fallback
                        // chosen later.
                        var record = new SpectrumRecord(targetPalette, color, position);
                        f24.showErrorDialog(1280, record);
                    } else {
                        if (targetPosition == null) {
                            targetPosition = f24.recyclerPosition;
                        }

                        var chartRow = f24.getSectionAt(targetPosition);
                        if (chartRow != null) {
                            // As in case 23, chartId 3 finishes the session, and any other row
                            // asks the observer for a connection.
                            if (chartRow.chartId == 3) {
                                var sr = ScanSession.INSTANCE.scanResult;
                                if (sr != null && sr.saveSession()) {
                                    int sharpIndex = sr.history.indexOfSharpValue(1, 0);
                                    // The page results are put in key order before being handed to
                                    // createResultIntent.
                                    var comparisonMap = ComparisonController.sortByKey(sr.pageResults);
                                    Context ctx = f24.getAppContext();
                                    var intent = createResultIntent(ctx, comparisonMap, sharpIndex, sr, f24);

                                    f24.startActivity(intent);
                                    sr.reset();
                                }
                            } else {
                                if (f24.observer != null) {
                                    f24.observer.requestConnection(targetPosition);
                                }
                            }
                        }
                    }
                }
                break;

            case 25:
                ColorComparisonSingleFragment f25 = (ColorComparisonSingleFragment)f;

                // No ignore-click check is made here. A null type or SpotComparison starts a color
                // input connection, and any other type opens a measurement directly.
                f25.comparisonType = targetPalette;
                if (targetPalette == null || targetPalette == ComparisonType.SpotComparison) {
                    if (f25.colorInputController != null) {
                        f25.colorInputController.requestConnection(null);
                    }
                } else {
                    f25.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 27:
                ColorSampleFragment f27 = (ColorSampleFragment)f;

                if (!f27.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 28:
                ArrayList modes = app.alnebex.PaletteListFragment.directEditModes;

                app.alnebex.PaletteListFragment f28 = (app.alnebex.PaletteListFragment)f;

                if (!f28.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;

            case 29:
                HistoryFragment f29 = (HistoryFragment)f;

                if (!f29.shouldIgnoreClick() && targetPalette != null) {
                    f.openMeasurement(targetColor, targetPalette);
                }
                break;
        }
    }

    /**
     * Forwards a menu entry and its new boolean state. Only cases 5 and 23 through 29 react, so
     * other types, including 0, ignore menu changes.
     */
    @Override
    public void onStateChanged(MenuEntry entry, boolean newValue) {
        MenuEntry target = entry;
        boolean state = newValue;

        BaseFragment f = host;

        switch (type) {
            case 5:
                ((PaletteListFragment)f).handleMenuAction(target, state);
                break;

            case 23:
                ColorComparisonGroupFragment f23 = (ColorComparisonGroupFragment)f;

                // UPLOAD_COLOR_PALETTE is forwarded with either state, and USAGE_STATUS only when
                // it is switched off. Every other combination shows error dialog 1024 with the
                // entry.
                if (target == MenuEntry.UPLOAD_COLOR_PALETTE) {
                    f.handleMenuAction(target, state);
                } else if (target == MenuEntry.USAGE_STATUS && !state) {
                    f23.handleMenuAction(target, false);
                } else {
                    f23.showErrorDialog(1024, target);
                }
                break;

            case 24:
                ColorComparisonLineFragment f24 = (ColorComparisonLineFragment)f;

                // Only USAGE_STATUS being switched on is forwarded. Switching it off, or any other
                // entry, shows error dialog 1024.
                if (target == MenuEntry.USAGE_STATUS && state) {
                    f.handleMenuAction(target, state);
                } else {
                    f24.showErrorDialog(1024, target);
                }
                break;

            case 25:
                ((ColorComparisonSingleFragment)f).handleMenuAction(target, state);
                break;

            case 26:
                PortPaletteFragment f26 = (PortPaletteFragment)f;

                // The entry is handled first. After a LOGOUT the first tab of the parent's
                // TabLayout is selected, and a missing parent, view or tab quietly skips that
                // step.
                f26.handleMenuAction(target, state);
                if (target == MenuEntry.LOGOUT) {
                    Fragment parent = f26.getParentFragment();
                    if (parent != null) {
                        View view = parent.getView();
                        if (view != null) {
                            var tab = ((TabLayout)view.findViewById(R.id.tabs)).getTabAt(0);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                }
                break;

            case 27:
                ((ColorSampleFragment)f).handleMenuAction(target, state);
                break;

            case 28:
                ArrayList modes = app.alnebex.PaletteListFragment.directEditModes;

                ((app.alnebex.PaletteListFragment)f).handleMenuAction(target, state);
                break;

            case 29:
                ((HistoryFragment)f).handleMenuAction(target, state);
                break;
        }
    }

    /**
     * Builds the ResultActivity intent for case 24. Both modes pass the sorted comparison list and
     * sharpIndex. Only LINE mode adds the session's reference threshold, marks the result type
     * Line and logs analytics. Any other mode marks it Chart and logs nothing.
     */
    private static Intent createResultIntent(
            Context context,
            LinkedHashMap comparisonMap,
            int sharpIndex, ComparisonController session,
            ColorComparisonLineFragment host) {

        Intent intent;
        if (host.getComparisonMode() == ComparisonMode.LINE) {
            double deltaEThreshold = session.history.reference.threshold;
            intent = new Intent(context, ResultActivity.class);
            intent.putExtra("ResultActivity.BundleKey.COMPARISON_LIST", ResultActivity.toComparisonList(comparisonMap));
            intent.putExtra("ResultActivity.BundleKey.SHARP_INDEX", sharpIndex);
            intent.putExtra("ResultActivity.BundleKey.DELTA_E_THRESHOLD", deltaEThreshold);
            intent.putExtra("ResultActivity.BundleKey.RESULT_TYPE", ChartType.Line);

            // selection was set from the event's ComparisonType in case 24. A null value logs the
            // prod_scan events, and a set value logs the spec_scan ones.
            if (host.selection == null) {
                AnalyticsTracker tracker = AppApplication.deviceCallback;

                tracker.logEvent("colorimetry_prod_scan");
                tracker.logEvent("colorimetry_prod_scan_w");
                tracker.logEvent("colorimetry_prod_scan_m");
            } else {
                AnalyticsTracker tracker = AppApplication.deviceCallback;

                tracker.logEvent("colorimetry_spec_scan");
                tracker.logEvent("colorimetry_spec_scan_w");
                tracker.logEvent("colorimetry_spec_scan_m");
            }

            // The threshold itself, not an average, is passed to logColorDifference here.
            AppApplication.deviceCallback.logColorDifference(deltaEThreshold);
        } else {
            intent = new Intent(context, ResultActivity.class);
            intent.putExtra("ResultActivity.BundleKey.COMPARISON_LIST", ResultActivity.toComparisonList(comparisonMap));
            intent.putExtra("ResultActivity.BundleKey.SHARP_INDEX", sharpIndex);
            intent.putExtra("ResultActivity.BundleKey.RESULT_TYPE", ChartType.Chart);
        }
        return intent;
    }
}

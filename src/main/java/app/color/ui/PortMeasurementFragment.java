/*
 * Shows the color samples of a QR-loaded sample group as port-mode rows and uploads their
 * measurements. buildItems reads the SampleGroupExtended held in ScanSession. It builds a header
 * row, one row per extra sample paired with its standard, and two trailing rows, and keeps that
 * list in rows. startUpload later reads the sample summaries back out of rows, so buildItems must
 * run before an upload. Focus changes update the buttons, hint and description for the focused row
 * and save the position in the arguments.
 */
package app.color.ui;

import app.network.NetworkMonitor;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.appcompat.app.ActionBar;
import app.auth.ScanEntry;
import app.callback.MunsellUtils;
import app.elraren.SampleGroup;
import app.elraren.SampleGroupExtended;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorSummary;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.dialog.ProgressDialog;
import app.measure.ColorProfileRef;
import app.measure.DeviceInfo;
import app.nortera.ComErrorRunnable;
import app.nortera.PortUtils;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.NorteRaHandler;
import app.nortera.UploadType;
import app.rows.ClickableRow;
import app.rows.PortSampleColorRow;
import colormodel.ColorValue;
import app.scan.ScanData;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.PortModeActivity;
import com.epson.spectrometer.view.ColorInformationPortModeView;

import java.util.ArrayList;

public class PortMeasurementFragment extends PortModeFragment {
    /**
     * Set by buildItems. startUpload relies on its layout: one leading row and two trailing rows
     * around the sample rows.
     */
    public ArrayList rows;

    @Override
    public ArrayList buildItems() {
        ArrayList items = new ArrayList();

        ScanSession currentScanSession = ScanSession.INSTANCE;
        SampleGroupExtended extended = (SampleGroupExtended) currentScanSession.lastMeasurement;
        // With no stored group, an empty list is returned and rows keeps its previous value.
        if(extended == null) {
            return items;
        }
        PortSampleColorRow head = new PortSampleColorRow(4);
        items.add(head);
        ArrayList<ColorSummary> extras = extended.extraItems;

        // The loop count comes from the extra items, and the same index picks the result pair. So
        // results must hold at least as many entries as extraItems.
        for (int i = 0, extrasSize = extras.size(); i < extrasSize; i++) {
            Pair<ColorEntry, ColorEntry> pair = (Pair)extended.results.get(i);
            // A null pair gives a row with no standard entry.
            ColorEntry std = pair!=null?pair.first:null;
            ColorSummary sample = null;
            if(i>=0 && i<extras.size()) {
                sample = extras.get(i);
            }

            ColorValue c = sample.rgb;

            ColorEntry entry = new ColorEntry(c);
            ScanEntry copy = new ScanEntry(entry, std);
            // Displayed indexes start at 1, so the first sample is shown as 1.
            copy.index = i + 1;
            PortSampleColorRow itemRow = new PortSampleColorRow(copy, sample);
            items.add(itemRow);
        }

        PortSampleColorRow SpacingLine = new PortSampleColorRow(3);
        items.add(SpacingLine);
        PortSampleColorRow WhiteColor = new PortSampleColorRow(2);
        items.add(WhiteColor);

        // For 2 samples, rows holds header, sample 1, sample 2, spacing and white, 5 rows in all.
        rows = items;
        return items;
    }

    @Override
    public void refreshPalette() {
        updateSaveButton();
        ColorInformationPortModeView view = findViewById(R.id.color_info_view);
        onPortModeChanged(view, getFocusPosition());
    }

    @Override
    public void startUpload() {
        //プログレスバーを表示する
        ProgressDialog progressDialog = ProgressDialog.newInstance(PortMeasurementFragment.this, 2);
        //アップロードを行う
        ArrayList colors = rows;

        ScanSession scanResult = ScanSession.INSTANCE;
        SampleGroup currentSampleGroup = scanResult.lastMeasurement;


        ArrayList<ScanData> scans = currentSampleGroup.collectSamples();
        if(scans == null) {
            // With no samples to send, the dialog is told of the failure before it is shown below.
            progressDialog.notifyNegative();
        } else {
            DeviceInfo device = DeviceController.INSTANCE.getDeviceSpec();
            if(device == null) {
                // With no device spec, the upload is also reported as failed.
                progressDialog.notifyNegative();
            } else {
                ScanData[] scanData = new ScanData[scans.size()];
                scans.toArray(scanData);
                ColorProfileRef profile = currentSampleGroup.config.factor;

                PortService s = PortService.getInstance();
                // In the 5-row example from buildItems, count is 2, and the loop copies the
                // summaries of rows 1 and 2, skipping the header and the two trailing rows.
                int count = colors.size() - 3;
                ColorSummary[] summaries = new ColorSummary[count];
                for (int i = 0; i + 1 < colors.size() - 2; i++) {
                    PortSampleColorRow item = (PortSampleColorRow)colors.get(i + 1);
                    summaries[i] = item.sampleColor;
                }
                // When no network is connected, a ComErrorRunnable with code 4 is
                // posted to the main looper and nothing is uploaded.
                if (!new NetworkMonitor((Context) PortService.contextRef.get()).isConnected()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ComErrorRunnable(s, 4), 0L);
                } else {
                    new PortUtils((Context) PortService.contextRef.get());
                    String[] args = new String[2];
                    // The JSON payload combines the raw scans, the group's profile factor, the
                    // device id and the row summaries.
                    String payload = PortUtils.spectrumJson(scanData, profile, device.id, summaries);
                    // The upload arguments are ordered: the group name first, then the payload.
                    args[0] = currentSampleGroup.name;
                    args[1] = payload;
                    NorteRaHandler handler = new NorteRaHandler((Context) PortService.contextRef.get());
                    handler.state = UploadType.UPLOAD;
                    handler.requestType = 2;
                    handler.timeoutMillis = 0;
                    handler.stringArgs = args;
                    handler.startExecutor();
                }
            }
        }
        //進捗状況が画面に表示されるようにする
        progressDialog.setProgressVisible(true);
        //キャンセルできない
        progressDialog.setCancelable(false);
        //ダイアログを表示
        progressDialog.show(getParentFragmentManager(), "indicator");
    }

    @Override
    public void showResult(PortComError code) {
        Context context = getAppContext();

        String message;
        // A missing job gets its own message, and every other code uses the label that
        // MunsellUtils returns for it.
        if (code.equals(PortComError.JobNotExist)) {
            message = context.getString(R.string.port_job_not_exist);
        } else {
            message = MunsellUtils.getPropertyLabel(context, code);
        }

        showResultDialog(code, message);
    }

    @Override
    public void onPortModeChanged(@NonNull ColorInformationPortModeView colorInformationPortModeView, int i) {
        if(getArguments() != null) {
            // The focused position is saved in the arguments only when there are arguments.
            // Otherwise it is not kept.
            getArguments().putInt("PortMeasurementFragment.BundleKey.CURRENT_FOCUS_POSITION", i);
        }
        ClickableRow itemRow = colorInformationPortModeView.getItem(i);
        // Rows of other types leave the buttons and the description as they were.
        if(itemRow instanceof PortSampleColorRow == false) {
            return;
        }
        PortSampleColorRow row = (PortSampleColorRow)itemRow;
        // A row whose port is 3 hides the hint, the busy indicator and the description. Any other
        // row shows them and puts its sample's name in the description.
        boolean l = row.port == 3;
        updateButtons(l);
        setHintVisible(!l);
        setBusyVisible(!l);
        findViewById(R.id.view_result_desc).setVisibility(l?View.INVISIBLE:View.VISIBLE);
        updateSaveButton();

        if(!l) {
            ColorSummary c = row.sampleColor;
            // A row without a summary keeps the description text that was already shown.
            if(c != null) {
                String name = c.name;
                TextView descView = findViewById(R.id.view_result_desc);
                descView.setText(name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView still runs, but its view is not used, because this screen
        // inflates its own layout below.
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity must be a PortModeActivity for this cast to succeed.
        PortModeActivity activity  =(PortModeActivity) getActivity();

        final String title = getString(R.string.wifi_sensor_measurement_start_title_simple);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        activity.setupActionBar();

        return inflater.inflate(R.layout.fragment_port_measurement, container, false);
    }
}

/*
 * Handles an activity result for PaletteListFragment. It returns early when there is no data
 * intent, when the result is not OK or the screen state cannot be read, or when the extra is not a
 * ColorInfo. Otherwise it wraps the chosen ColorInfo in a line-scan ComparisonController, stores
 * it in the shared ScanSession and starts the top activity in chart comparison mode.
 */
package app.color.ui;

import android.content.Intent;

import app.elraren.ComparisonController;
import app.elraren.ScreenState;
import app.colorimetry.ColorInfo;
import app.measure.ComparisonType;
import app.device.cache.ScanSession;
import app.spectrum.ui.ColorInformationActionListener;

import app.codec.BinaryCodec;

import com.epson.spectrometer.activity.TopActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.Serializable;

// 選択されたカラーパレットを比較対象に設定し、チャート画面を開く
public final class ScanResultCallback implements ActivityResultCallback, ColorInformationActionListener {
    public final PaletteListFragment owner;
    public ScanResultCallback(PaletteListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        PaletteListFragment fragment = owner;
        Intent intent = activityResult.getData();
        if (intent == null) {
            return;
        }
        ScreenState params = BinaryCodec.readScreenState(intent);
        // -1 is Activity.RESULT_OK. The screen state is read before this check, so it is parsed
        // even for cancelled results.
        if (activityResult.getResultCode() != -1 || params == null) {
            return;
        }
        Serializable resultSerializable = params.extra;
        // instanceof also rejects a null extra.
        if (!(resultSerializable instanceof ColorInfo)) {
            return;
        }
        ColorInfo color = (ColorInfo) resultSerializable;
        ComparisonController scanResult = new ComparisonController(color, ComparisonType.LineScan);
        // The comparison is stored in the session before the chart intent is started, so it is
        // already in place when that screen opens.
        ScanSession.INSTANCE.scanResult = scanResult;
        Intent chartIntent = TopActivity.createComparisonIntent(fragment.getAppContext(), ComparisonMode.CHART);
        fragment.startActivity(chartIntent);
    }
}

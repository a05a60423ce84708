/*
 * Receives an activity result and acts on it by mode. Modes 0 and 1 look up the stored measurement
 * that has the same groupId as the fragment's sample or standard color, and put the first match
 * into the shared ScanSession as queuedRequest or pendingRequest. Any other mode decodes a
 * ScreenState from the returned Intent and hands the chosen color or color group to the owning
 * fragment.
 */
package app.device;

import android.content.Intent;

import app.elraren.ScreenState;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.device.cache.ScanSession;
import app.codec.BinaryCodec;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ActivityResultHandler2 implements ActivityResultCallback<ActivityResult> {

    /**
     * Set at construction. Modes 0 and 1 ignore the result itself; every other value reads its
     * Intent.
     */
    public final int mode;
    public final ColorComparisonSingleFragment owner;

    public ActivityResultHandler2(ColorComparisonSingleFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult o) {
        int currentMode = mode;
        ActivityResult result = (ActivityResult) o;
        switch (currentMode) {
            case 0: {
                ColorEntry sample = ColorComparisonSingleFragment.takeSampleColor();
                if (sample != null) {
                    // reload the entry from the store so the session holds the current version
                    List list = Arrays.stream(new ColorStoreAdapter(11).loadMeasurements())
                            .filter(new SameItemPredicate(1, sample))
                            .collect(Collectors.toList());
                    if (!list.isEmpty()) {
                        // The first match is used. If no stored entry shares the groupId,
                        // queuedRequest keeps its previous value.
                        ScanSession.INSTANCE.queuedRequest = (ColorEntry) list.get(0);
                    }
                }
                return;
            }
            case 1: {
                ColorEntry standard = ColorComparisonSingleFragment.takeStandardColor();
                if (standard != null) {
                    List list = Arrays.stream(new ColorStoreAdapter(11).loadMeasurements())
                            .filter(new SameItemPredicate(0, standard))
                            .collect(Collectors.toList());
                    if (!list.isEmpty()) {
                        // Same lookup for the standard color, written to pendingRequest instead.
                        ScanSession.INSTANCE.pendingRequest = (ColorEntry) list.get(0);
                    }
                }
                return;
            }
            default: {
                ColorComparisonSingleFragment fragment = owner;
                Intent data = result.getData();
                // A result without data is ignored, so refreshTarget is not called either.
                if (data != null) {
                    ScreenState screenState = BinaryCodec.fromIntent(data);
                    ComparisonTarget target = ComparisonTarget.NONE;
                    // -1 is Activity.RESULT_OK
                    if (result.getResultCode() == -1 && screenState != null) {
                        Serializable value = screenState.extra;
                        // A ColorEntry extra becomes the selected color and then refreshes with
                        // NONE. A ColorInfo extra selects a color group without refreshing. Any
                        // other extra type does nothing.
                        if (value instanceof ColorEntry) {
                            fragment.setSelectedColor((ColorEntry) value);
                            fragment.refreshTarget(target);
                        } else if (value instanceof ColorInfo) {
                            fragment.onColorGroupSelected((ColorInfo) value);
                        }
                    } else {
                        // Cancelled results, and OK results whose state cannot be decoded, still
                        // refresh with NONE.
                        fragment.refreshTarget(target);
                    }
                }
                return;
            }
        }
    }
}

/*
 * ActivityResultCallback for a PreparationActivity that acts on targetId. Id 0 closes the activity
 * unless the launched activity returned RESULT_OK. Any other id ignores the result and moves on to
 * the colour measurement screen.
 */
package app.spectrometer.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.TopActivity;

public final class PreparationCallback implements ActivityResultCallback<ActivityResult> {

    public final PreparationActivity activity;
    public final int targetId;

    public PreparationCallback(PreparationActivity preparationActivity, int id) {
        targetId = id;
        this.activity = preparationActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        PreparationActivity preparationActivity = this.activity;
        int target = this.targetId;
        ActivityResult activityResult = result;

        switch (target) {
            case 0:
                if (activityResult.getResultCode() != android.app.Activity.RESULT_OK) {
                    preparationActivity.finish();
                }
                return;
            default:
                // The measurement intent is started with progress display off, then this activity
                // finishes so the new screen replaces it.
                Intent intent2 = TopActivity.createColorMeasurementIntent(preparationActivity);
                intent2.putExtra("showProgress", false);
                preparationActivity.startActivity(intent2);
                preparationActivity.finish();
                return;
        }
    }
}

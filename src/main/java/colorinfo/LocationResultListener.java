package colorinfo;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import app.callback.MunsellUtils;
import app.color.ui.LocationUpdateCallback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Last-known-location result for the colour detail screen (payload): the location is stored on
 * the colour, or, when none is known, fresh updates are requested and LocationUpdateCallback
 * (mode 1) hands the first one back to the same fragment.
 */
public final class LocationResultListener implements OnCompleteListener {
    public final int kind;
    public final Object payload;
    public final Context data;

    public LocationResultListener(int kind, ColorDetailFragment payload, Context context) {
        this.kind = kind;
        this.payload = payload;
        this.data = context;
    }

    @Override
    public void onComplete(Task task) {
        ColorDetailFragment fragment = (ColorDetailFragment) this.payload;
        // Results that arrive after the fragment stops being resumed are dropped.
        if (!fragment.isResumed()) {
            return;
        }
        Location result = task.isSuccessful() ? (Location) task.getResult() : null;
        if (result == null) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(data);
            MunsellUtils.requestLocationUpdates(data, client, new LocationUpdateCallback(this, client, 1), Looper.myLooper());
        } else {
            fragment.updateLocation(result);
        }
    }
}

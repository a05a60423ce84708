package app.color.ui;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;

import com.google.android.gms.location.LocationCallback;
import app.wrapper.MultiTypeHolder;
import colorinfo.ColorDetailFragment;
import colorinfo.LocationResultListener;
import com.google.android.gms.internal.location.zzbi;

/**
 * LocationCallback ラッパー実装（無名クラスの代替）
 *
 */
public final class LocationUpdateCallback extends LocationCallback {

    /**
     * Mode 0 reports to a StandardGroupFragment held in a MultiTypeHolder; any other mode reports
     * to a ColorDetailFragment held in a LocationResultListener.
     */
    public final int mode;
    public final OnCompleteListener listener;
    public final FusedLocationProviderClient locationClient;

    public LocationUpdateCallback(OnCompleteListener listener, FusedLocationProviderClient locationClient, int mode) {
        super();
        this.mode = mode;
        this.listener = listener;
        this.locationClient = locationClient;
    }

    @Override
    public final void onLocationResult(LocationResult result) {

        switch (mode) {
            case 0:
                // Updates are removed before the result is handled, so the callback acts on a
                // single result; a null last location leaves the fragment unchanged.
                locationClient.removeLocationUpdates(this);

                if (result.getLastLocation() != null) {
                    OnCompleteListener obj = this.listener;
                    MultiTypeHolder cast = ((MultiTypeHolder) obj);
                    ((StandardGroupFragment) cast.payload).updateLocation(result.getLastLocation());
                }
                break;
            default:
                locationClient.removeLocationUpdates(this);

                if (result.getLastLocation() != null) {
                    LocationResultListener target = (LocationResultListener) this.listener;
                    ((ColorDetailFragment) target.payload).updateLocation(result.getLastLocation());
                }
                break;
        }
    }
}

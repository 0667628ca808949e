// Stand-in for the AMap location SDK (not served by any registry): only the members this app calls.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Positions from Android's LocationManager (GPS and network providers), shifted from WGS-84 to
 * GCJ-02 inside China as the SDK reports them. With the cache setting on, the providers' last
 * known position is reported at once; a missing permission or provider is reported as a failure.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final LocationListener updates = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stop();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(12, "location permission not granted");
            return;
        }
        Location last = null;
        boolean anyProvider = false;
        // Only Android's GPS and network providers are asked here, and a position comes only from
        // them. The AMap SDK also locates the device through its own online lookup of nearby Wi-Fi
        // and cell towers.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager == null || !manager.getAllProviders().contains(provider) || !manager.isProviderEnabled(provider)) {
                continue;
            }
            anyProvider = true;
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
                manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                stop();
                fail(12, "location permission not granted");
                return;
            }
        }
        if (!anyProvider) {
            fail(13, "no location provider is enabled");
        } else if (last != null && option.locationCacheEnable) {
            report(last);
        }
    }

    private void report(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        double[] gcj = CoordinateConverter.wgsToGcj(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj[0]);
        location.setLongitude(gcj[1]);
        if (option.onceLocation) stop();
        if (listener != null) listener.onLocationChanged(location);
    }

    private void fail(int code, String info) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(code, info));
    }

    private void stop() {
        if (manager != null) manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stop();
        listener = null;
    }
}

/*
 * Reads a location once, at construction, and never updates it, so the getters only report that
 * snapshot.
 */
package com.garvaria.findmylostphone.lostphone;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known fix of the GPS provider, or else of the network provider. A coordinate is 0 when
 * there is no fix.
 */
public class GPSTracker {

    private final boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is enabled, even if neither has a cached fix, so it can be
        // true while both coordinates read 0.
        canGetLocation = gps || network;
        if (gps) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Network is asked only when GPS is off or has no cached fix, so any GPS fix wins over a
        // network one, however old it is.
        if (location == null && network) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}

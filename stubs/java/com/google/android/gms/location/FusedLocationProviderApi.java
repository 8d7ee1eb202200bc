/*
 * Maps each app listener to one platform relay; a new request first removes that listener's old
 * relay, and relays pass nothing on while the client is disconnected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Google Play services' FusedLocationProviderApi (Play services can't run here): passes
// on fixes from Android's LocationManager (GPS and network providers) on the main looper.
public class FusedLocationProviderApi {
    private static final String TAG = "FusedLocationApi";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> mRelays = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A disconnected client gets nothing, as with the real client.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                }
            }
        };
        synchronized (mRelays) {
            mRelays.put(listener, relay);
        }
        LocationManager lm = manager(client);
        for (String provider : PROVIDERS) {
            try {
                // Only the interval is used; priority and fastest interval are ignored, while the
                // real fused provider chooses its sources by them.
                lm.requestLocationUpdates(provider, request.getInterval(), 0, relay, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "requestLocationUpdates " + provider + ": " + e.getMessage());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay;
        synchronized (mRelays) {
            relay = mRelays.remove(listener);
        }
        if (relay != null) {
            manager(client).removeUpdates(relay);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    // Available means a provider is on and a position is already known (the real one reports
    // whether a recent fix exists).
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        LocationManager lm = manager(client);
        boolean enabled = false;
        for (String provider : PROVIDERS) {
            enabled |= lm.isProviderEnabled(provider);
        }
        return new LocationAvailability(enabled && getLastLocation(client) != null);
    }
}

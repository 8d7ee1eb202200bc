package com.google.android.gms.maps;

import android.location.Location;

// Stand-in for Google Play services' LocationSource (Play services can't run here): a source of
// positions for the map's my-location layer, activated by the map while that layer is on.
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

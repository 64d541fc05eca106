// Plain stand-in for the AMap SDK (part maps): com.amap.api.maps.LocationSource, the app's location
// provider for the map's my-location layer (AMap.setMyLocationEnabled activates it).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}

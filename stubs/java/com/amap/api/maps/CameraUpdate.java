// Plain stand-in for the AMap SDK (part maps): com.amap.api.maps.CameraUpdate, a camera change made by
// CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;

    CameraPosition apply(CameraPosition from) {
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
            float z = span > 0 ? (float) Math.min(19, Math.max(3, Math.floor(Math.log(360 / span) / Math.log(2)))) : from.zoom;
            return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), z);
        }
        return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}

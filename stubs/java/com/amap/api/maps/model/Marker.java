// Plain stand-in for the AMap SDK (part maps.model): com.amap.api.maps.model.Marker, a marker on an
// AMap holding its MarkerOptions (position, title, icon).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    public final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void remove() {
        map.markers.remove(this);
    }
}

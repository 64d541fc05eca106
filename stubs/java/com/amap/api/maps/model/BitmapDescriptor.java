// Plain stand-in for the AMap SDK (part maps.model): com.amap.api.maps.model.BitmapDescriptor. Keeps
// where the icon comes from (a resource id, a view, or a default marker hue) instead of a rendered bitmap.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    public final int resourceId;
    public final View view;
    public final float hue;

    BitmapDescriptor(int resourceId, View view, float hue) {
        this.resourceId = resourceId;
        this.view = view;
        this.hue = hue;
    }
}

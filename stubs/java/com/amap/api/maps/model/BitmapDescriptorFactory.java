// Plain stand-in for the AMap SDK (part maps.model): com.amap.api.maps.model.BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_GREEN = 120.0F;

    public static BitmapDescriptor fromResource(int resourceId) {
        // Keeps only the resource id; AMap decodes it into a bitmap.
        return new BitmapDescriptor(resourceId, null, -1);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view, -1);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, null, hue);
    }
}

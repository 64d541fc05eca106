// Plain stand-in for the AMap SDK (part maps.model): com.amap.api.maps.model.MyLocationStyle, keeps the style it is given.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public BitmapDescriptor myLocationIcon;
    public int strokeColor;
    public int radiusFillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}

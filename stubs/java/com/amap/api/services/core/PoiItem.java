// Plain stand-in for the AMap SDK (part services.core): com.amap.api.services.core.PoiItem, a place found
// by the PoiSearch stand-in.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String provinceName;
    private final String adName;

    public PoiItem(LatLonPoint point, String title, String provinceName, String adName) {
        this.point = point;
        this.title = title;
        this.provinceName = provinceName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAdName() {
        return adName;
    }
}

// Plain stand-in for the AMap SDK (part navi): com.amap.api.navi.AMapNaviListener, with the callbacks the
// AMapNavi stand-in reports.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onStartNavi(int type);

    void onGetNavigationText(int type, String text);

    void onArrivedWayPoint(int wayID);

    void onArriveDestination();
}

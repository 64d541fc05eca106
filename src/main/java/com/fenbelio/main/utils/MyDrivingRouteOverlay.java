/*
 * Built from a path and two endpoints, the overlay draws nothing until addToMap, which collects
 * the points, adds one polyline and two markers, and keeps handles to them for removeFromMap.
 * zoomToSpan reads the same point list, so after addToMap it frames the whole route, while before
 * it only the endpoints count.
 */
package com.fenbelio.main.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层: draws one DrivePath on an AMap as a line from the start through the points of every
 * step to the end, with a start and an end marker (the callers mark the waypoints themselves).
 * removeFromMap takes away only what this overlay added, and does nothing before addToMap.
 */
public class MyDrivingRouteOverlay {
    private AMap aMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Rebuilt on each addToMap; zoomToSpan reads it, so its contents decide the camera bounds.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Handles of the markers this overlay added, kept so removeFromMap can take exactly those off
     * the map.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private Polyline polyline;

    public MyDrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        // Clearing first keeps a second call from appending the route's points twice.
        points.clear();
        points.add(startPoint);
        // Each step's points go in step order between startPoint and endPoint, giving one list for
        // a single polyline.
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                points.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        points.add(endPoint);
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(Color.parseColor("#537edc")));
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // polyline is null before addToMap and after a removal, so a repeated call does nothing
        // more.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    // 移动镜头, 使整条路线都在屏幕内
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Including both ends first gives the builder two points even when points is still empty.
        builder.include(startPoint).include(endPoint);
        for (LatLng p : points) {
            builder.include(p);
        }
        // 50 is the padding in pixels kept between the route and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}

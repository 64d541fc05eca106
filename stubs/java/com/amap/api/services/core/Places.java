// Part of the plain stand-in for the AMap SDK (part services.core); not an AMap class. The search
// stand-ins place a named thing near a point with near(), at a distance (up to the given radius) and
// bearing taken from the name, so the same name always lands on the same spot; distance() is the haversine
// distance in metres, used for routes.
package com.amap.api.services.core;

public class Places {
    private static final double R = 6371000;

    public static LatLonPoint near(LatLonPoint centre, String name, int radius) {
        int h = name.hashCode();
        double d = radius / 10 + Math.floorMod(h, radius - radius / 10);
        double a = Math.toRadians(Math.floorMod(h >> 12, 360));
        double lat = centre.getLatitude() + Math.toDegrees(d * Math.cos(a) / R);
        double lng = centre.getLongitude() + Math.toDegrees(d * Math.sin(a) / (R * Math.cos(Math.toRadians(centre.getLatitude()))));
        return new LatLonPoint(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6);
    }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * R * Math.asin(Math.sqrt(a));
    }
}

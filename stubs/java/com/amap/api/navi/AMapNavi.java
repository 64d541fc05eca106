// Plain stand-in for the AMap SDK (part navi): com.amap.api.navi.AMapNavi, one shared instance.
// calculateDriveRoute keeps the route (start -> waypoints -> end) and reports onCalculateRouteSuccess;
// startNavi drives it at once: onStartNavi, then onGetNavigationText(1, ...) with the length and time,
// one text per leg (direction and haversine length), onArrivedWayPoint, and onArriveDestination. Every
// callback runs on the main looper and posts the next, so work the listener posts (speech) runs between.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static AMapNavi instance;

    public final List<AMapNaviListener> listeners = new ArrayList<>();
    public List<NaviLatLng> route;
    public boolean gpsStarted;
    public boolean navigating;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /**
     * This stub only sets a flag here, where AMap starts the device's GPS.
     */
    public void startGPS() {
        gpsStarted = true;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * strategy is ignored in this stub, where AMap uses it to choose how the route is planned;
     * here the route is always the given points joined in order.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        route = new ArrayList<>();
        route.add(from.get(0));
        if (wayPoints != null) {
            route.addAll(wayPoints);
        }
        route.add(to.get(0));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    /**
     * type is only passed on to onStartNavi here, whereas in AMap EmulatorNaviMode simulates the
     * drive and GPSNaviMode follows the device's position.
     */
    public boolean startNavi(final int type) {
        if (route == null) {
            return false;
        }
        navigating = true;
        double total = 0;
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < route.size(); i++) {
            NaviLatLng a = route.get(i - 1), b = route.get(i);
            double d = Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            total += d;
            texts.add("向" + direction(a, b) + "行驶" + length(d) + "，" + (i == route.size() - 1 ? "到达目的地" : "到达途经点" + i));
        }
        final LinkedList<Runnable> steps = new LinkedList<>();
        steps.add(new Runnable() {
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onStartNavi(type);
                }
            }
        });
        // The time assumes a steady 40 km/h (10 km gives 10000 * 3.6 / 40 / 60 = 15 minutes),
        // unlike AMap, which times the planned route.
        texts.add(0, "开始导航，全程" + length(total) + "，大约需要" + Math.max(1, Math.round(total * 3.6 / 40 / 60)) + "分钟");
        for (int i = 0; i < texts.size(); i++) {
            final String text = texts.get(i);
            final int way = i;
            final boolean last = i == texts.size() - 1;
            steps.add(new Runnable() {
                public void run() {
                    for (AMapNaviListener l : new ArrayList<>(listeners)) {
                        l.onGetNavigationText(1, text);
                    }
                }
            });
            if (i > 0) {
                steps.add(new Runnable() {
                    public void run() {
                        for (AMapNaviListener l : new ArrayList<>(listeners)) {
                            if (last) {
                                l.onArriveDestination();
                            } else {
                                l.onArrivedWayPoint(way);
                            }
                        }
                    }
                });
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (navigating && !steps.isEmpty()) {
                    steps.removeFirst().run();
                    if (steps.isEmpty()) {
                        navigating = false;
                    } else {
                        handler.post(this);
                    }
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    public void destroy() {
        navigating = false;
        listeners.clear();
        route = null;
        instance = null;
    }

    private static String length(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format("%.1f公里", metres / 1000);
    }

    private static String direction(NaviLatLng a, NaviLatLng b) {
        double y = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude())) * Math.cos(Math.toRadians(b.getLatitude()));
        double x = Math.cos(Math.toRadians(a.getLatitude())) * Math.sin(Math.toRadians(b.getLatitude()))
                - Math.sin(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.cos(Math.toRadians(b.getLongitude() - a.getLongitude()));
        int sector = (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360 / 45) % 8;
        return new String[]{"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[sector];
    }
}

// Plain stand-in for the AMap SDK (part services.geocoder): com.amap.api.services.geocoder.GeocodeSearch.
// getFromLocationNameAsyn places the name near the set position (AMapLocation.fromSettings) and reports
// it on the main looper to the listener set at that time, with rCode 1000 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        AMapLocation here = AMapLocation.fromSettings();
        List<GeocodeAddress> list = new ArrayList<>();
        list.add(new GeocodeAddress(Places.near(new LatLonPoint(here.getLatitude(), here.getLongitude()), query.getLocationName(), 3000)));
        final GeocodeResult result = new GeocodeResult(list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 1000);
                }
            }
        });
    }
}

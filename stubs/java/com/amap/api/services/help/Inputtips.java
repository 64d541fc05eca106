// Plain stand-in for the AMap SDK (part services.help): com.amap.api.services.help.Inputtips. The typed
// keyword becomes places near the set position (AMapLocation.fromSettings): the keyword itself and two
// places named after it, each with its district and point; reported on the main looper to the listener
// set at that time, with rCode 1000 (success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        AMapLocation here = AMapLocation.fromSettings();
        LatLonPoint centre = new LatLonPoint(here.getLatitude(), here.getLongitude());
        final List<Tip> tips = new ArrayList<>();
        for (String suffix : new String[]{"", "停车场", "公交站"}) {
            String name = query.getKeyword() + suffix;
            tips.add(new Tip(name, here.getProvince() + here.getDistrict(), Places.near(centre, name, 3000)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}

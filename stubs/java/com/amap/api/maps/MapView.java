// Plain stand-in for the AMap SDK (part maps): com.amap.api.maps.MapView. The map can't be rendered
// here; the view is a plain View that hands out one AMap holding markers, lines, camera and listeners.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    // A touch goes to the map's touch listener; a tap (or performClick) is a map click at the camera's centre.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map != null && map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (map != null && map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getCameraPosition().target);
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}

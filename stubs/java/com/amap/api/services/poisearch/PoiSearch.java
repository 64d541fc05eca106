// Plain stand-in for the AMap SDK (part services.poisearch): com.amap.api.services.poisearch.PoiSearch.
// searchPOIAsyn finds one page of places inside the bound (or near the set position without one),
// named from the keyword, or from the district and the categories when the keyword is empty, e.g.
// "东城区摩托车服务(1)"; reported on the main looper to the listener set at that time, rCode 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The city is stored but never read and the context is dropped, so results do not depend
         * on the city, unlike AMap's search, which is limited to it.
         */
        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        public SearchBound(LatLonPoint centre, int radius) {
            this.centre = centre;
            this.radius = radius;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        AMapLocation here = AMapLocation.fromSettings();
        LatLonPoint centre = bound != null ? bound.centre : new LatLonPoint(here.getLatitude(), here.getLongitude());
        int radius = bound != null ? bound.radius : 3000;
        String[] bases = query.query.length() > 0 ? new String[]{query.query} : query.category.split("\\|");
        final ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < query.pageSize; i++) {
            int n = (query.pageNum - 1) * query.pageSize + i;
            String base = bases[n % bases.length];
            String title = (query.query.length() > 0 ? base : here.getDistrict() + base) + "(" + (n / bases.length + 1) + ")";
            items.add(new PoiItem(Places.near(centre, title, radius), title, here.getProvince(), here.getDistrict()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(items), 1000);
                }
            }
        });
    }
}

package com.fenbelio.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Swipe-to-delete list that lives inside a ScrollView (setSc): it takes the height of all its rows
 * and keeps that ScrollView from taking over a sideways swipe.
 */
public class SideslipListView extends SideslipNormalListView {
    private ScrollView sc;

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSc(ScrollView sc) {
        this.sc = sc;
    }

    @Override
    protected ViewParent interceptor() {
        return sc != null ? sc : getParent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

package com.fenbelio.main.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Swipe-to-delete list of the follow and fan lists (AttentActivity, FansActivity).
 */
public class NeiSideslipListView extends SideslipNormalListView {

    public NeiSideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

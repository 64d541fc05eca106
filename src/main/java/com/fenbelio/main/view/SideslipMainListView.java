package com.fenbelio.main.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Swipe-to-delete list of the friend, club and message lists of MainActivity's tabs and FriendActivity.
 */
public class SideslipMainListView extends SideslipNormalListView {

    public SideslipMainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.fenbelio.main.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Swipe-to-delete list of club members (ClubPeopleListActivity); inside a scroll view it takes the
 * height of all its rows.
 */
public class ClubListView extends SideslipListView {

    public ClubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

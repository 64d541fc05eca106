/*
 * Banner carousel for DynticBanner items, showing each banner's img.
 */
package com.fenbelio.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.fenbelio.main.activity.CircleActivity;
import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.modle.DynticBanner;

/**
 * 圈子轮播 (CircleFragment): a tap opens the banner's club (clubid set and not "0") in
 * ClubDetailActivity, else its circle in CircleActivity.
 */
public class CircleImageCycle extends BaseImageCycle<DynticBanner> {

    public CircleImageCycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getImage(DynticBanner item) {
        return item.getImg();
    }

    @Override
    protected void onImageClick(DynticBanner item) {
        Intent intent;
        // A clubid of null, "" or "0" counts as no club. "0" opens CircleActivity with the
        // circleid, while "12" opens ClubDetailActivity with cid "12".
        if (item.getClubId() != null && !item.getClubId().equals("") && !item.getClubId().equals("0")) {
            intent = new Intent(getContext(), ClubDetailActivity.class);
            intent.putExtra("cid", item.getClubId());
        } else {
            intent = new Intent(getContext(), CircleActivity.class);
            // The circle path is taken whenever the club id check fails, even if circleid is
            // empty.
            intent.putExtra("circleid", item.getCircleId());
        }
        getContext().startActivity(intent);
    }
}

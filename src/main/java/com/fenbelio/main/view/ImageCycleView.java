package com.fenbelio.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.fenbelio.main.activity.UpdateClubActivity;

/**
 * 俱乐部背景轮播 (ClubDetailActivity): the club's background images. Once setCid has named the
 * club (the viewer is its creator), a tap opens UpdateClubActivity for it, as the single
 * background image does; otherwise taps do nothing.
 */
public class ImageCycleView extends BaseImageCycle<String> {
    private String cid;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    protected String getImage(String item) {
        return item;
    }

    @Override
    protected void onImageClick(String item) {
        if (cid != null) {
            Intent intent = new Intent(getContext(), UpdateClubActivity.class);
            intent.putExtra("cId", cid);
            getContext().startActivity(intent);
        }
    }
}

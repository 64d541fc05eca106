package com.fenbelio.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.fenbelio.main.MyApplication;
import com.fenbelio.main.activity.DyncTwoWebActivity;
import com.fenbelio.main.activity.DyncWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.modle.DynticBanner;

/**
 * 动态轮播 (DyncFragment): a tap opens the banner's article as a row of the list below does:
 * its h5 page in DyncTwoWebActivity when it has one, else the article (did) in DyncWebActivity;
 * not logged in, LoginActivity.
 */
public class DyncImageCycle extends BaseImageCycle<DynticBanner> {

    public DyncImageCycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getImage(DynticBanner item) {
        return item.getImg();
    }

    @Override
    protected void onImageClick(DynticBanner item) {
        Context context = getContext();
        if (MyApplication.getAppId(context) == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (item.getAllurl() != null && !item.getAllurl().equals("")) {
            Intent intent = new Intent(context, DyncTwoWebActivity.class);
            intent.putExtra("weburl", item.getAllurl());
            intent.putExtra("picOne", item.getImg());
            intent.putExtra("shareurl", item.getShareUrl());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, DyncWebActivity.class);
            intent.putExtra("did", item.getDid());
            intent.putExtra("pic", item.getImg());
            context.startActivity(intent);
        }
    }
}

/*
 * Maps a popup direction and an enter/exit flag to a slide animation resource. Only Gravity.BOTTOM
 * has animations; any other gravity returns INVALID (-1).
 */
package com.fenbelio.main.utils;

import android.view.Gravity;

import com.fenbelio.main.R;

/**
 * 动画工具类, 分为进入动画和退出动画
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取动画资源
     *
     * @param gravity 弹出动画方向
     * @param isInAnimation 是否为进入动画
     * @return 动画资源
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animID = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                animID = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return animID;
    }
}

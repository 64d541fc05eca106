// Replacement of ViewBadger's BadgeView (com.readystatesoftware.viewbadger), doing the real work: a small red
// TextView laid over a target view. Like the library, the target is moved into a FrameLayout that takes its
// place in the parent, and the badge (hidden until show()) sits in a corner or the centre of that frame.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH, badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        badgeMarginH = badgeMarginV = (int) (5 * density);
        float r = 8 * density;
        float[] radii = new float[8];
        Arrays.fill(radii, r);
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Color.parseColor("#CCFF0000"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(12);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        // the target keeps its size in the frame (a weighted 0 size becomes the frame's size)
        container.addView(target, new FrameLayout.LayoutParams(lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        container.addView(this);
    }

    /** Horizontal and vertical margin in pixels. */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
    }

    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        if (badgePosition != POSITION_CENTER) {
            lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
        }
        setLayoutParams(lp);
        setVisibility(VISIBLE);
    }
}

package com.fenbelio.main.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView whose rows slide left to uncover what lies right of the row's width (the delete button
 * at the row's end). One row at most is open; while one is open a touch elsewhere only closes it,
 * and a tap on the open row closes it after its own click (the delete button) has been handled.
 * canClick() is false for a touch that swiped a row or began with a row open, so item clicks
 * skip it. The other Sideslip lists build on this one.
 */
public class SideslipNormalListView extends ListView {
    private final int slop;
    private float downX;
    private float downY;
    private int startScroll;
    private View touchItem;
    private View openItem;
    private boolean sliding;
    private boolean swallow;
    private boolean blocked;

    public SideslipNormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean canClick() {
        return !blocked;
    }

    /**
     * Closes the open row.
     */
    public void turnToNormal() {
        if (openItem != null) {
            slideTo(openItem, 0);
            openItem = null;
        }
    }

    /**
     * The view whose interception a sideways swipe turns off.
     */
    protected ViewParent interceptor() {
        return getParent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = ev.getY();
                sliding = false;
                swallow = false;
                blocked = openItem != null;
                touchItem = getChildAt(pointToPosition((int) x, (int) downY) - getFirstVisiblePosition());
                if (openItem != null) {
                    interceptor().requestDisallowInterceptTouchEvent(true);
                    if (touchItem != openItem) {
                        turnToNormal();
                        swallow = true;
                        return true;
                    }
                }
                startScroll = touchItem == null ? 0 : touchItem.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                if (!sliding && touchItem != null && Math.abs(x - downX) > slop
                        && Math.abs(x - downX) > Math.abs(ev.getY() - downY) && revealWidth(touchItem) > 0) {
                    sliding = true;
                    blocked = true;
                    interceptor().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    int max = revealWidth(touchItem);
                    touchItem.scrollTo((int) Math.max(0, Math.min(max, startScroll + downX - x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    return true;
                }
                if (sliding) {
                    int max = revealWidth(touchItem);
                    if (touchItem.getScrollX() > max / 2) {
                        slideTo(touchItem, max);
                        openItem = touchItem;
                    } else {
                        slideTo(touchItem, 0);
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    return true;
                }
                if (openItem != null) {
                    boolean handled = super.dispatchTouchEvent(ev);
                    turnToNormal();
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * How far the row's children reach beyond its right edge.
     */
    private int revealWidth(View row) {
        int max = 0;
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                max = Math.max(max, group.getChildAt(i).getRight() - row.getWidth());
            }
        }
        return max;
    }

    private void slideTo(View row, int scrollX) {
        ObjectAnimator.ofInt(row, "scrollX", row.getScrollX(), scrollX).setDuration(200).start();
    }
}

/*
 * Draws a column of adapter items around a scroll offset measured in pixels, sizing and fading
 * each item by its distance from the middle. Touch moves change the offset directly; on lift the
 * velocity picks a target item, and settle animates the offset to it and reports the new index at
 * once. The selected index and the offset are kept apart: the offset follows the finger and the
 * animation, while selected changes only in setCurrentItem and settle.
 */
package com.fenbelio.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.fenbelio.main.adapter.WheelAdapter;
import com.fenbelio.main.listener.OnItemSelectedListener;

/**
 * 滚轮: shows the items of a WheelAdapter in a column, the selected one large in the middle and
 * its neighbours smaller and paler. Dragging moves the items; on release the wheel settles on the
 * nearest item and reports it to the OnItemSelectedListener. Setting the adapter or the current
 * item reports nothing.
 */
public class WheelView extends View {
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private float textSize;
    /**
     * Always 1.8 times textSize; the offset, the default height and the rounding on release all
     * work in this unit.
     */
    private float itemHeight;
    // Scroll position in pixels: item i is in the middle when offset == i * itemHeight.
    private float offset;
    private float lastY;
    private int selected;
    private VelocityTracker tracker;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Size in pixels of the selected item's text.
     */
    public void setTextSize(float size) {
        textSize = size;
        // Text of 36 px gives 64.8 px rows and a default height of 324 px.
        itemHeight = size * 1.8f;
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        if (animator != null) {
            // Stops a running settle so it cannot move the offset away from the new item.
            animator.cancel();
        }
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Clamped even when the wheel is cyclic; with no items the index is 0.
        selected = Math.max(0, Math.min(index, count - 1));
        offset = selected * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, cut down by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        float center = getHeight() / 2f;
        // Covers the items that overlap the view plus one more on each side; with itemHeight 50,
        // height 250 and offset 100 it draws items -2 to 6.
        int first = (int) Math.floor((offset - center) / itemHeight) - 1;
        int last = (int) Math.ceil((offset + center) / itemHeight) + 1;
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = center + i * itemHeight - offset;
            // 0 in the middle, 1 at the top or bottom edge.
            float d = Math.min(1f, Math.abs(y - center) / center);
            paint.setTextSize(textSize * (1 - 0.45f * d));
            // The test on d amounts to |y - center| < itemHeight / 2, so only the row in the
            // middle band gets the dark colour.
            paint.setColor(d < 0.5f * itemHeight / center ? 0xff333333 : 0xff999999);
            // Alpha runs from 255 in the middle down to 76 at the edges.
            paint.setAlpha((int) (255 * (1 - 0.7f * d)));
            // Wraps any index into 0..count-1; -1 with 12 items gives 11.
            String text = String.valueOf(adapter.getItem(((i % count) + count) % count));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setColor(0xffdddddd);
        paint.setAlpha(255);
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            // An empty wheel does not take the touch.
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, which brings later items to the middle.
                setOffset(offset + lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // A fling carries on for about a quarter of a second of its speed.
                float target = offset - tracker.getYVelocity() * 0.25f;
                tracker.recycle();
                tracker = null;
                // Rounds to the nearest row: a target of 130 px with 50 px rows is 2.6, so item 3.
                int index = Math.round(target / itemHeight);
                if (!cyclic) {
                    // A cyclic wheel keeps any index, so settle can aim at item -2 and animate
                    // there.
                    index = Math.max(0, Math.min(index, count - 1));
                }
                settle(index, count);
                break;
        }
        return true;
    }

    private void setOffset(float value) {
        int count = adapter.getItemsCount();
        // A non-cyclic offset stays between item 0 and the last item.
        offset = cyclic ? value : Math.max(0, Math.min(value, (count - 1) * itemHeight));
        invalidate();
    }

    private void settle(final int index, final int count) {
        animator = ValueAnimator.ofFloat(offset, index * itemHeight);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        // The selection is known now; the animation only shows the way to it.
        int now = ((index % count) + count) % count;
        if (now != selected) {
            selected = now;
            if (listener != null) {
                // The listener runs just after the settle animation starts, so the offset is not
                // yet at its final value when it is called.
                listener.onItemSelected(selected);
            }
        }
    }
}

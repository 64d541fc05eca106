package com.fenbelio.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side drawer: the first child is the left panel, the second the main content. Opening slides the
 * main content right by the panel's width. When closed, a rightward drag opens it; when open, a drag
 * or a tap on the main content closes it. A child that calls requestDisallowInterceptTouchEvent(true)
 * keeps its drag. The DragListener hears the progress (0 closed .. 1 open) and each open and close.
 */
public class DragLayout extends FrameLayout {
    private final int slop;
    private float offset;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean opened;
    private ValueAnimator animator;
    private DragListener dragListener;

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void open() {
        slideTo(range());
    }

    public void close() {
        slideTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    private float range() {
        View left = getChildAt(0);
        return left.getLayoutParams().width > 0 ? left.getLayoutParams().width : left.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) {
                    animator.cancel();
                }
                // While open, the main content gets no touches: they close the drawer.
                return offset > 0 && ev.getX() > offset;
            case MotionEvent.ACTION_MOVE:
                if (isDrag(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(Math.max(0, Math.min(range(), offset + ev.getX() - lastX)));
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offset > range() / 2) {
                    open();
                } else {
                    close();
                }
                break;
        }
        return true;
    }

    /**
     * A sideways move past the slop: either way while open, only rightward while closed.
     */
    private boolean isDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (offset > 0 || dx > 0);
    }

    /**
     * Animated when the layout is on screen, at once otherwise.
     */
    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        if (getWidth() == 0 || getWindowVisibility() != VISIBLE) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        float percent = range() > 0 ? offset / range() : 0;
        getChildAt(0).setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        getChildAt(1).setTranslationX(offset);
        if (dragListener == null) {
            return;
        }
        dragListener.onDrag(percent);
        if (percent >= 1 && !opened) {
            opened = true;
            dragListener.onOpen();
        } else if (percent <= 0 && opened) {
            opened = false;
            dragListener.onClose();
        }
    }
}


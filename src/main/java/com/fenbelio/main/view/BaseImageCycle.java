/*
 * Subclasses supply each item's image URL and what a tap does. setImageResources fills the dots
 * and the pager; startImageCycle then posts the next runnable, which advances the pager and
 * reposts itself. The timer and the adapter share the handler, the runnable and the list, so the
 * list must be set before the cycle starts. Page changes from swipes and from the timer both
 * recolor the dots.
 */
package com.fenbelio.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbelio.main.activity.MainActivity;

import java.util.List;

/**
 * 轮播图: a ViewPager of banners with a row of dots, moving on every 3 seconds after
 * startImageCycle (stopped when the view leaves the window). The listener loads each banner's
 * image; a tap on a banner goes to onImageClick of the subclass, which knows what it opens.
 */
public abstract class BaseImageCycle<T> extends FrameLayout {
    private static final int DELAY = 3000;
    private ViewPager pager;
    private LinearLayout dots;
    private List<T> list;
    private ImageCycleViewListener listener;
    /**
     * Created on the thread that constructs the view, so next runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with 3 items, page 2 becomes (2 + 1) % 3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
            // Reposting keeps the loop going until removeCallbacks stops it.
            handler.postDelayed(this, DELAY);
        }
    };

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);
    }

    public BaseImageCycle(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        // Recolors the dots on every page change, whether it comes from a swipe or from next.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Replaces the items and rebuilds the dots and pages, but neither starts nor stops the timer.
     */
    public void setImageResources(List<T> list, ImageCycleViewListener listener) {
        this.list = list;
        this.listener = listener;
        dots.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        pager.setAdapter(new CycleAdapter());
        // A new adapter opens on page 0, so the first dot is lit.
        showDot(0);
    }

    public void startImageCycle() {
        // Removing first keeps repeated calls from queuing two runnables and doubling the speed.
        handler.removeCallbacks(next);
        // A single page has nothing to cycle to, and an empty list would make next divide by zero.
        if (list != null && list.size() > 1) {
            handler.postDelayed(next, DELAY);
        }
    }

    protected abstract String getImage(T item);

    protected abstract void onImageClick(T item);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As the tabs' own sideways views do: a swipe here is not the drawer's.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).getDl_side().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that no page changes are posted to a detached view.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The lit dot is solid white; the rest are half-transparent white with alpha 0x88.
            d.setColor(i == position ? Color.WHITE : 0x88ffffff);
            dots.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    private int dp(int value) {
        // Truncates: at density 1.5, dp(7) is 10 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The adapter is only set in setImageResources, after list is assigned.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final T item = list.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured for each page, so a tap reports the banner shown on it.
                    onImageClick(item);
                }
            });
            container.addView(imageView);
            // The view is added and returned as the page key, which matches isViewFromObject's
            // identity check.
            listener.displayImage(getImage(item), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

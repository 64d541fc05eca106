// Replacement of Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library), doing the real
// work: a vertical LinearLayout around the refreshable view; a drag past a threshold while the view is at its top
// (pull down) or bottom (pull up), in a direction the Mode allows, calls the OnRefreshListener2 and shows a
// loading line until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this one lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader, mFooter;
    private final int mTouchSlop, mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    private int mPullDirection; // 1 down (from start), -1 up (from end), 0 none

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = createLoadingLine(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooter = createLoadingLine(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createLoadingLine(Context context) {
        TextView tv = new TextView(context);
        // Fixed text, whereas the library takes its refreshing label from string resources.
        tv.setText("正在载入…");
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Children given in XML go into the refreshable view, as the library does. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Hides the loading line at once, whereas the library animates the header back out.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean canPull(int direction) {
        if (mRefreshing || mOnRefreshListener2 == null) return false;
        if (direction > 0) {
            return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(-1);
        }
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPullIfReady(ev.getY() - mDownY);
        }
        return mPullDirection != 0;
    }

    /** The list is at the edge the drag pulls away from and the Mode allows that direction. */
    private void startPullIfReady(float dy) {
        int direction = dy > 0 ? 1 : -1;
        if (mPullDirection == 0 && Math.abs(dy) > mTouchSlop && canPull(direction)) {
            mPullDirection = direction;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                return canPull(1) || canPull(-1);
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                // Whether to refresh is decided only on release, and nothing moves while dragging,
                // unlike the library, which moves the content with the finger and shows pull and
                // release labels.
                if (mPullDirection != 0 && (ev.getY() - mDownY) * mPullDirection > mThreshold) {
                    startRefreshing(mPullDirection > 0);
                }
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                return true;
        }
        return false;
    }

    private void startRefreshing(boolean fromStart) {
        mRefreshing = true;
        (fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
        if (fromStart) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }
}

// Stand-in for the Android-PullToRefresh library's PullToRefreshBase
// (com.handmark.pulltorefresh.library): a layout that wraps a scrollable view and reports a pull
// down at its top and a pull up at its bottom to an OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * How a refresh starts:
 * <ul>
 * <li>Pull-down: {@link #setRefreshing()}, or the gesture: drag down by at least 60dp while the
 * wrapped view is scrolled to its top, then lift. Calls
 * {@link OnRefreshListener2#onPullDownToRefresh}.</li>
 * <li>Pull-up: the gesture: drag up by at least 60dp while the wrapped view is scrolled to its
 * bottom (a list shorter than the view is at both ends), then lift. Calls
 * {@link OnRefreshListener2#onPullUpToRefresh}.</li>
 * </ul>
 * The listener is called at once, on the calling thread. While a refresh runs, a line above
 * ("正在刷新…") or below ("正在加载…") the wrapped view shows, and no other refresh starts;
 * {@link #onRefreshComplete()} ends it. The mode decides which of the two pulls are allowed.
 *
 * @param <T> the wrapped scrollable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;

    /** Where the current gesture went down, and which pull it has become (null while none). */
    private float mInitialY;
    private Boolean mPullingFromStart;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = Math.round(PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

        mHeaderView = buildIndicator(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterView = buildIndicator(context);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes the wrapped view; attrs are the ones this layout was inflated with.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Starts a pull-down refresh, as if the user had pulled down.
     */
    public final void setRefreshing() {
        if (mMode.allowsStart()) {
            startRefresh(true);
        }
    }

    /**
     * Ends the running refresh and hides its indicator.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (fromStart) {
            mFooterView.setVisibility(GONE);
            showIndicator(mHeaderView, "正在刷新…");
        } else {
            mHeaderView.setVisibility(GONE);
            showIndicator(mFooterView, "正在加载…");
        }
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullingFromStart = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mPullingFromStart != null || startPullIfReady(event.getY() - mInitialY);
            default:
                return mPullingFromStart != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch.
                mInitialY = event.getY();
                mPullingFromStart = null;
                return !mRefreshing && (canPull(true) || canPull(false));
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mInitialY;
                if (mPullingFromStart == null && !startPullIfReady(dy)) {
                    return true;
                }
                boolean farEnough = Math.abs(dy) >= mPullDistance;
                if (mPullingFromStart) {
                    showIndicator(mHeaderView, farEnough ? "松开刷新" : "下拉刷新");
                } else {
                    showIndicator(mFooterView, farEnough ? "松开加载" : "上拉加载更多");
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Boolean fromStart = mPullingFromStart;
                mPullingFromStart = null;
                if (fromStart == null) {
                    return false;
                }
                float dy = event.getY() - mInitialY;
                boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (fromStart ? dy >= mPullDistance : -dy >= mPullDistance);
                if (released) {
                    startRefresh(fromStart);
                } else {
                    (fromStart ? mHeaderView : mFooterView).setVisibility(GONE);
                }
                return true;
            }
            default:
                return mPullingFromStart != null;
        }
    }

    /**
     * Turns the gesture into a pull once it has moved past the touch slop in an allowed direction
     * at the matching end of the wrapped view.
     */
    private boolean startPullIfReady(float dy) {
        if (mRefreshing) {
            return false;
        }
        if (dy > mTouchSlop && canPull(true)) {
            mPullingFromStart = true;
        } else if (dy < -mTouchSlop && canPull(false)) {
            mPullingFromStart = false;
        }
        return mPullingFromStart != null;
    }

    private boolean canPull(boolean fromStart) {
        if (fromStart) {
            return mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1);
        }
        return mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1);
    }

    private static TextView buildIndicator(Context context) {
        TextView view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        view.setVisibility(GONE);
        return view;
    }

    private static void showIndicator(TextView view, String text) {
        view.setText(text);
        view.setVisibility(VISIBLE);
    }

    /**
     * Which pulls start a refresh. The default is PULL_FROM_START.
     */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}

// Stand-in for the Phoenix pull-to-refresh library (com.yalantis.phoenix): wraps one scrollable
// child; pulling down by 64dp while the child is at its top starts a refresh. Nothing is animated.
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final float threshold;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean tracking;
    private float startY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean childAtTop() {
        View child = getChildAt(0);
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!childAtTop()) {
                    startY = ev.getY(); // measure the pull from where the child reached its top
                } else if (tracking && !refreshing && ev.getY() - startY > touchSlop) {
                    return true; // take the gesture before the child starts scrolling
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!childAtTop()) {
                    startY = ev.getY();
                } else if (tracking && !refreshing && ev.getY() - startY >= threshold) {
                    tracking = false;
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    tracking = false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}

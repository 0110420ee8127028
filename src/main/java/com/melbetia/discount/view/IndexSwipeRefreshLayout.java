/*
 * A pull-to-refresh layout that hands horizontal drags to its children. Once a move is at least as
 * wide as it is tall, it stops intercepting for the rest of that gesture. Each gesture is measured
 * from its down point, and the flag resets on up or cancel.
 */
package com.melbetia.discount.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动时不拦截事件的下拉刷新布局
 */

public class IndexSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The down position of the current gesture; each move is measured from it.
     */
    private float startY;
    private boolean mIsVpDragger;// viewPager是否在拖动
    private float startX;

    public IndexSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsVpDragger = false;// 每次进行初始化
                startY = ev.getY();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //如果viewPager正在拖动则不拦截
                if (mIsVpDragger) {
                    return false;
                }
                // 获取当前的位置
                float endY = ev.getY();
                float endX = ev.getX();
                // Example: a move 30 px across and 20 px down gives 30 >= 20, so the gesture goes
                // to the child. A move of 0 across and 0 down also counts as horizontal.
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // 如果X轴位移不小于Y轴位移，则不拦截，交给子view（如viewPager）处理
                if (distanceX >= distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 每次进行初始化
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

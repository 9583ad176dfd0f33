/*
 * Extends ViewPager to report taps. dispatchTouchEvent records where a press began, and on release
 * within touchSlop of that point on both axes it passes getCurrentItem() to the listener. Every
 * event is still forwarded to ViewPager, so swiping works as before.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 列表里的广告轮播：一次没有拖动的点击报告当前页。
 */
public class AdsViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    private OnSingleTouchListener singleTouchListener;
    private final int touchSlop;
    private float downX, downY;

    public AdsViewPager(Context context) {
        this(context, null);
    }

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    /**
     * Hooking dispatch instead of onTouchEvent sees the press even when a child page consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 抬起点离按下点不超过 touchSlop 才算点击
                if (singleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    // With a slop of 24 px, a release 10 px from the press counts as a tap and one
                    // 30 px away does not.
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

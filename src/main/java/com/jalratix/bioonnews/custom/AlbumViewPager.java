/*
 * Both touch hooks short-circuit on swipeLocked. While it is true they return false without
 * calling ViewPager, so the pager neither intercepts nor scrolls, and the child keeps the gesture.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览的 ViewPager：swipeLocked 为 true（图片正在缩放或拖动）时不翻页。
 */
public class AlbumViewPager extends ViewPager {

    /**
     * Read on every event, so changing it takes effect mid-gesture.
     */
    public boolean swipeLocked;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onTouchEvent(ev);
    }
}

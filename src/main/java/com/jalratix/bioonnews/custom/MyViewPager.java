/*
 * Adds no behaviour to ViewPager; both constructors only forward to it, so it acts like the base
 * class.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 直播间的标签页（视频 / 聊天互动）。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

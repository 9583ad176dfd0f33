/*
 * A FragmentTabHost subclass that adds only the two constructors, one for creating it in code and
 * one for inflating it from a layout.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * 首页底部的标签宿主，每个标签对应一个 Fragment。
 */
public class TabFragmentHost extends FragmentTabHost {

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

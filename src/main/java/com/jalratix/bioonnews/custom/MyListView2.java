/*
 * Makes the list report the height of all its rows, so a scrolling parent shows every row and does
 * the scrolling itself.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 完全展开、自身不滚动的 ListView，用在可滚动的容器里。
 */
public class MyListView2 extends ListView {

    public MyListView2(Context context) {
        super(context);
    }

    public MyListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 是 MeasureSpec 能表示的最大尺寸，AT_MOST 时每一行都被测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height is forced open.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

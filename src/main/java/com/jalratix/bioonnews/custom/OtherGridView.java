/*
 * A GridView that measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec can hold. Its height therefore grows to fit every row instead of being capped by its
 * parent.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 因为测量时并不知道item布局是否会超出父类区域，所以需要设置一个超大高度值
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

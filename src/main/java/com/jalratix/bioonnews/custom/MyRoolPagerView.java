/*
 * A RollPagerView whose measured size keeps a fixed width-to-height ratio, so one exact dimension
 * sets the other. When inflated from XML the ratio comes from the WidthImageView styleable and
 * defaults to 2.37. The one-argument constructor leaves it at 0, and setRatio can change it.
 * onMeasure reads the ratio, rewrites the spec that is not exact and hands both specs to
 * RollPagerView.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jalratix.bioonnews.R;
import com.jude.rollviewpager.RollPagerView;

/***
 * 图片高宽比例可变，不需要截取变形
 *
 */

public class MyRoolPagerView extends RollPagerView {

    /**
     * Width divided by height; 0 turns the size adjustment in onMeasure off.
     */
    private float ratio = 0.0f ;


    public MyRoolPagerView(Context context) {
        super(context);
    }

    public MyRoolPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WidthImageView);
        // Index 0 is the first attribute of the WidthImageView styleable; if it is absent the
        // ratio is 2.37.
        ratio = ta.getFloat(0, 2.37f);
        ta.recycle();


    }

    public MyRoolPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WidthImageView);
        ratio = ta.getFloat(0, 2.37f);
        ta.recycle();
    }

    /***
     * 宽度固定时按比例计算高度，高度固定时按比例计算宽度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec)- getPaddingTop()
                - getPaddingBottom();
        // Example: an exact width of 711 px after padding with ratio 2.37 gives an exact height of
        // (int)(711 / 2.37 + 0.5) = 300.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            //根据度宽与比例设置mHeightSize 进行计算的
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (mWidthSize / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            // Mirror case: an exact height of 300 gives an exact width of (int)(300 * 2.37 + 0.5)
            // = 711.
            widthMeasureSpec= MeasureSpec.makeMeasureSpec((int) (mHeightSize*ratio+0.5f),MeasureSpec.EXACTLY);

        }
        // When both or neither dimension is exact, or the ratio is 0, the specs reach the parent
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; no relayout is requested here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


}

/*
 * A flow layout built on RelativeLayout that places children left to right and wraps to a new row
 * when a child would reach the available width. onMeasure computes a box for every child, keeps it
 * in childRects and sets the height to the bottom of the last row. onLayout only applies those
 * stored boxes, so it relies on a measure pass having run first. Children get a fixed 35 px
 * horizontal gap and a 20 px gap between rows.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class MyViewGroup extends RelativeLayout {

    private class ChildRect{
        int left;
        int right;
        int top;
        int bottom;
    }

    /**
     * Written by onMeasure and read by onLayout; a child without an entry is not positioned.
     */
    Hashtable<View,ChildRect> childRects = new Hashtable<>();
    /**
     * Scratch values that onMeasure resets at the start of each pass.
     */
    int rowLeft, rowRight, contentHeight, rowTop, extraSpace ;


    public MyViewGroup(Context context) {
        super(context);

    }

    public MyViewGroup(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public MyViewGroup(Context context, AttributeSet attributeSet, int i) {
        super(context,attributeSet,i);

    }

    /**
     * 计算并累加前N个见控件的宽度
     * @param n    前N个子控件
     * @param sp   结束位置（不含）
     * @return     前N个子控件的宽度
     */
    public int widthOfChildren(int n, int sp) {
        // Recursively sums the n children that end just before index sp, adding 35 for each one.
        // For n = 2 and sp = 5 it adds children 3 and 4 plus 70; n of 0 or less gives 0.
        int re = 0;
        if (n > 0) {
            // 前n个控件宽度加上0到n控件的间距
            re = widthOfChildren(n - 1, sp - 1) + getChildAt(sp - 1).getMeasuredWidth() + 35;
        }
        return re;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //获取父容器内的子控件个数
        int count = this.getChildCount();
        //遍历子控件
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ChildRect rect = childRects.get(child);
            if (rect != null) {
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children first, so getMeasuredWidth and getMeasuredHeight are valid below.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Uses the spec size whatever its mode.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);//获取父容器的宽度
        rowLeft = 0;
        rowRight = 0;
        rowTop = 0;
        contentHeight = 0;

        int countChild = getChildCount();//子控件的个数
        int rowCount = 0;
        int rowHeight = 0;
        //遍历子控件
        for (int i = 0; i < countChild; i++){
            ChildRect rect = new ChildRect();
            View child = getChildAt(i);//获取每一个子控件
            // rowCount holds the index of the first child in the current row. Example: if that
            // row's children are 100 and 120 wide, the third child starts at 100 + 35 + 120 + 35 =
            // 290.
            rowLeft = widthOfChildren(i-rowCount,i);
            rowRight = rowLeft+child.getMeasuredWidth();
            // A child wider than the whole width still starts a row at x = 0 and overflows. If the
            // very first child wraps, its row starts at top 20.
            if (rowRight>= maxWidth) {
                // n is 0 here, so the wrapped child starts at x = 0. The row drops by the previous
                // row's tallest height plus 20.
                rowLeft = widthOfChildren(i-i,i);
                rowRight =rowLeft+child.getMeasuredWidth();
                rowTop+= rowHeight + 20 ;
                rowHeight = 0;
                // Later children in this row measure their left edge from this index.
                rowCount = i;
            }
            // The final height comes from the bottom of the tallest child in the last row.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            contentHeight = rowTop+rowHeight;
            rect.left = rowLeft;
            rect.right = rowRight;
            rect.top = rowTop;
            // The bottom uses this child's own height, so shorter children line up with the top of
            // the row.
            rect.bottom = rowTop+child.getMeasuredHeight();

            childRects.put(child, rect);
        }
        setMeasuredDimension(maxWidth, contentHeight);

    }
}

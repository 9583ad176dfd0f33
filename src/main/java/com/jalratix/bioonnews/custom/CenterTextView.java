/*
 * Draws a left compound drawable and its text as one centred block. Gravity pins the content left,
 * and onDraw shifts the canvas by half the unused width. Text is measured as one line.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标和文字作为一个整体水平居中的 TextView。
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 内容从左边排起，onDraw 再把图标加文字整体平移到中间
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bodyWidth = getPaint().measureText(getText().toString());
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            bodyWidth += left.getBounds().width() + getCompoundDrawablePadding();
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        canvas.save();
        // Content 300 px wide, text 100 px, icon 40 px and padding 10 px give a 150 px body, so
        // the canvas shifts right 75 px.
        canvas.translate((contentWidth - bodyWidth) / 2, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * A RelativeLayout that keeps a width-to-height ratio in the same way as WidthImageView: when only
 * one side is exact, the other is computed from it and forced exact. It reads its ratio from the
 * WidthImageView styleable, defaulting to 1.78. A ratio of 0, the value the single-argument
 * constructor leaves, disables the adjustment.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalratix.bioonnews.R;

public class WidthLayoutView extends RelativeLayout {

	private float ratio;

	public WidthLayoutView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Sizes exclude padding, so the derived side is based on the content area.
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		if (widthMode == View.MeasureSpec.EXACTLY
				&& heightMode != View.MeasureSpec.EXACTLY
						&& ratio != 0) {

			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					(int) (widthSize / ratio + 0.5f), View.MeasureSpec.EXACTLY);

		} else if (widthMode != View.MeasureSpec.EXACTLY
				&& heightMode == View.MeasureSpec.EXACTLY && ratio != 0) {
			// Rounded to nearest: an exact content height of 180 with ratio 1.78 gives 180 × 1.78
			// + 0.5 = 320.9, so width 320.
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					(int) (heightSize * ratio + 0.5f), View.MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Takes effect at the next measure pass; no layout is requested here.
	 */
	public void setRatio(float r) {
		ratio = r;
	}

	public WidthLayoutView(Context context, AttributeSet attr) {
		super(context, attr);

		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.WidthImageView);
		// Attribute index 0 of the shared WidthImageView styleable supplies the ratio.
		ratio = a.getFloat(0, 1.78f);// 设置默认比例

		a.recycle();
	}

	public WidthLayoutView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.WidthImageView);
		ratio = a.getFloat(0, 1.78f);

		a.recycle();
	}

}

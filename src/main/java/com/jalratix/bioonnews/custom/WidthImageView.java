/*
 * An ImageView that keeps a width-to-height ratio: when exactly one side is fixed by its parent,
 * the other side is derived from it and forced exact. The ratio comes from XML, defaulting to
 * 1.61, or from setRatio. A ratio of 0, as left by the single-argument constructor, turns the
 * adjustment off.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;

public class WidthImageView extends ImageView {

	private float ratio;

	public WidthImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		
		// Padding is removed, so the derived side is computed from the content size.
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		if (widthMode == View.MeasureSpec.EXACTLY
				&& heightMode != View.MeasureSpec.EXACTLY
						&& ratio != 0) {

			// Rounded to nearest: an exact content width of 322 with ratio 1.61 gives 322 / 1.61 +
			// 0.5 = 200.5, so height 200.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					(int) (widthSize / ratio + 0.5f), View.MeasureSpec.EXACTLY);

		} else if (widthMode != View.MeasureSpec.EXACTLY
				&& heightMode == View.MeasureSpec.EXACTLY && ratio != 0) {
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					(int) (heightSize * ratio + 0.5f), View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Nothing here requests a layout, so a new ratio applies on the next measure pass.
	 */
	public void setRatio(float r) {
		ratio = r;
	}

	public WidthImageView(Context context, AttributeSet attr) {
		super(context, attr);

		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.WidthImageView);
		ratio = a.getFloat(0, 1.61f);// 设置默认比例

		a.recycle();
	}

	public WidthImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.WidthImageView);
		ratio = a.getFloat(0, 1.61f);

		a.recycle();
	}

}

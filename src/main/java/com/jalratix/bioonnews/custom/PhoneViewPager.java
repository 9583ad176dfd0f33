/*
 * A ViewPager for pages of GestureImageView that holds back a page swipe while the current image
 * still extends past the screen edge in the swipe direction. Before the first single-finger move,
 * setGestureImages must supply an array indexed by page position, because onTouchEvent looks up
 * the current page's view there. dispatchTouchEvent, canScroll and onInterceptTouchEvent only
 * defer to ViewPager.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.gestureimage.GestureImageView;

public class PhoneViewPager extends ViewPager {

	private final PointF currentPoint = new PointF();
	private final PointF lastPoint = new PointF();
	float deltaX;
	private GestureImageView[] gestureImages;

	public PhoneViewPager(Context context) {
		super(context);

	}

	public PhoneViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {

		return super.onInterceptTouchEvent(arg0);
	}

	/**
	 * 重写onTouchEvent，在ACTION_MOVE的情况下，如果为单指移动且图片还未拖到边缘，
	 * 不让ViewPager进行滑动切换，否则交给ViewPager处理。
	 * 这样防止手指在对图片操作过程，出现拖拽到下一张图片的情况。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastPoint.x = ev.getX();
			lastPoint.y = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			// Moves with two or more fingers go straight to ViewPager.
			if (ev.getPointerCount() <= 1) {

				// Needs an array entry for every page index the pager can show.
				GestureImageView view = gestureImages[getCurrentItem()];

				float scale = view.getScale();
				int imageWidth = view.getImageWidth();
				int imageX = (int) view.getImageX();
				int displayWidth = view.getDisplayWidth();

				float imageDisplayedWidth = imageWidth * scale;

				// getImageX is treated as the image's horizontal centre. Example: an image 400 px
				// wide at scale 2, centred at 360, spans -40 to 760.
				float leftBorder = imageX - imageDisplayedWidth / 2;
				float rightBorder = leftBorder + imageDisplayedWidth;

				currentPoint.x = ev.getX();

				deltaX = currentPoint.x - lastPoint.x;

				// Moving right while the left edge is still off screen, or left while the right
				// edge is past displayWidth, returns false so the pager does not page.
				if (deltaX >= 0) {
					if ((int) leftBorder < 0) {
						return false;
					}
				} else {
					if ((int) rightBorder > displayWidth) {
						return false;
					}
				}
				// lastPoint only advances on moves handed to the pager, so deltaX is measured from
				// the last accepted position.
				lastPoint.x = currentPoint.x;

			}

		}
		return super.onTouchEvent(ev);
	}

	public void setGestureImages(GestureImageView[] gestureImages) {
		this.gestureImages = gestureImages;
	}

}

/*
 * A two-state slide switch drawn from three bitmaps: a track shown in the on state (leftBitmap), a
 * track shown in the off state (rightBitmap) and a thumb. Its own touch listener follows the
 * finger in thumbX while dragging. On release or cancel it snaps on or off by which half of the
 * track it is in, and it calls the listener only when the state changes. onDraw picks the track
 * and clamps the thumb position. setCheck sets the state from code, and applyCheck forces the next
 * draw into the on look.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalratix.bioonnews.R;

public class SlipButton extends View implements View.OnTouchListener {
	private boolean checked = false;
	private boolean dragging = false;
	private Bitmap thumbBitmap, rightBitmap, leftBitmap;
	private float downX, thumbX;
	private OnCheckedChangeListener listener;
	private boolean hasListener = false;
	/**
	 * Only their left edges are used: 0 is the off position, and the right bitmap's width minus
	 * the thumb width is the on position.
	 */
	private Rect leftRect, rightRect;
	private boolean applyCheck;

	public interface OnCheckedChangeListener {
		public abstract void onCheckedChanged(boolean isChecked);
	}

	public SlipButton(Context context) {
		super(context);
		initView();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// 加载背景
		leftBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.split_left_1);
		rightBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.split_right_1);
		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.split_1);

		// 获取矩形边界
		leftRect = new Rect(0, 0, thumbBitmap.getWidth(),
				thumbBitmap.getHeight());
		rightRect = new Rect(rightBitmap.getWidth() - thumbBitmap.getWidth(),
				0, rightBitmap.getWidth(), thumbBitmap.getHeight());

		setOnTouchListener(this);
	}

	/**
	 * 为按钮设置监听事件
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;

		// thumbX is the finger position, and the track shown follows the half it is in. Example:
		// with a 100 px track, thumbX 30 shows the off track.
		if (thumbX < leftBitmap.getWidth() / 2) {// 关闭滑块的偏移量
			x = thumbBitmap.getWidth() / 2;
			canvas.drawBitmap(rightBitmap, matrix, paint);
		} else {// 开启滑块的偏移量
			x = (leftBitmap.getWidth() - thumbBitmap.getWidth());
			canvas.drawBitmap(leftBitmap, matrix, paint);
		}

		// While dragging, the thumb is centred on the finger: with a 40 px thumb, thumbX 60 gives
		// x = 40, later clamped to 0..60.
		if (dragging) {
			if (thumbX >= leftBitmap.getWidth()) {
				x = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else if (thumbX < 0) {
				x = 0;
			} else {
				x = thumbX - thumbBitmap.getWidth() / 2;
			}
		} else if (checked) {
			x = rightRect.left;
			// The on track is drawn again over the one chosen above.
			canvas.drawBitmap(leftBitmap, matrix, paint);
		} else {
			x = leftRect.left;
		}

		// One-shot: setCheck(true) sets it, and it is cleared after one draw, forcing the on look
		// even during a drag.
		if (applyCheck == true) {
			canvas.drawBitmap(leftBitmap, matrix, paint);
			x = rightRect.left;
			applyCheck = false;
		}

		// Keeps the thumb between 0 and the track width minus the thumb width.
		if (x < 0) {
			x = 0;
		} else if (x > leftBitmap.getWidth() - thumbBitmap.getWidth()) {
			x = leftBitmap.getWidth() - thumbBitmap.getWidth();
		}
		canvas.drawBitmap(thumbBitmap, x, 0, paint);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {// 按下
		case MotionEvent.ACTION_DOWN:
			// A touch outside the on track's bounds returns false, so the gesture is not taken and
			// nothing is redrawn.
			if (event.getX() > leftBitmap.getWidth()
					|| event.getY() > leftBitmap.getHeight()) {// 不属于图片范围内
				return false;
			} else {// 按下在图片范围内
				dragging = true;
				this.downX = event.getX();
				this.thumbX = this.downX;
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			this.thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:// 抬起
			dragging = false;
			boolean lastChecked = checked;

			// The release point decides the state: with a 100 px track, x of 50 or more turns the
			// switch on.
			if (event.getX() >= leftBitmap.getWidth() / 2) {
				this.thumbX = leftBitmap.getWidth() - thumbBitmap.getWidth()
						/ 2;
				checked = true;
			} else {
				this.thumbX -= thumbBitmap.getWidth() / 2;
				checked = false;
			}
			// 开关的监听事件
			if (hasListener && lastChecked != checked)
				listener.onCheckedChanged(checked);
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Cancel has no release point to use, so it decides from the last tracked thumbX.
			lastChecked = checked;

			if (thumbX >= leftBitmap.getWidth() / 2) {
				thumbX = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
				checked = true;
			} else {
				thumbX -= (thumbBitmap.getWidth() / 2);
				checked = false;
			}
			// 开关的监听事件
			if (hasListener && lastChecked != checked)
				listener.onCheckedChanged(checked);
			break;
		default:
			break;
		}
		// Every handled event triggers a redraw, and returning true keeps the gesture's later
		// events coming here.
		invalidate();
		return true;
	}

	// 设置开关初始状态，true为开启状态，false为关闭状态
	public void setCheck(boolean checked) {
		// Neither notifies the listener nor invalidates; the new state shows on the next draw.
		this.applyCheck = checked;
		this.checked = checked;
		this.thumbX = checked ? leftBitmap.getWidth() - thumbBitmap.getWidth() / 2 : 0;
	}

	

}

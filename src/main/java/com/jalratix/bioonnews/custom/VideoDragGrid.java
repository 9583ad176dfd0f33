/*
 * A GridView whose items, apart from position 0, can be long-pressed and dragged to a new cell.
 * ACTION_DOWN in onInterceptTouchEvent records the touch point and installs a long-click listener
 * that captures that event. The long click snapshots the pressed cell into a floating, scaled
 * ImageView added to the WindowManager. While that image exists, onTouchEvent moves it with the
 * finger and, when no shift animation is running, calls updateDragTarget, which slides the cells
 * in between and asks the adapter to move the entry once the target cell's animation ends. Up or
 * cancel removes the image and calls onDragRelease.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ChannelAdapter2;
import com.jalratix.bioonnews.helper.UiUtils;

public class VideoDragGrid extends GridView {

	public int dragPosition;// 这是拖拽的项--在现实中也就是data的position
	/**
	 * Finger offset inside the pressed cell, kept so the floating image stays under the same spot
	 * of the finger while it moves.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * Floating bitmap copy shown in its own window during a drag; non-null means a drag is in
	 * progress, which is what onTouchEvent checks.
	 */
	private View dragView = null;
	private ViewGroup dragItemView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;

	/**
	 * Used for row arithmetic in the shift animations and the row count, so it must match the
	 * grid's real column count.
	 */
	private int numColumns = 4;

	private int itemHeight;
	private int itemWidth;
	private int itemCount;
	private int rowCount;
	private int remainderCount;

	int windowOffsetX;
	int windowOffsetY;
	public int touchStartX; // 点触下grid的x坐标
	public int touchStartY;
	public int touchDownX;
	public int touchDownY;

	private int originPosition; // 原始移动项
	private int targetPosition; // 拖拽到的目标项

	private int animPosition; // 相应的动画项

	/* 拖拽镜像的放大倍数 */
	private double dragScale = 1.2;
	/**
	 * spacingX is converted from dp to pixels in initialize; both spacings feed the shift distance
	 * in updateDragTarget.
	 */
	private int spacingX = 15;
	private int spacingY = 15;

	private Vibrator vibrator;

	/**
	 * toString of the animation started on the target cell, so onAnimationEnd can tell that
	 * animation apart from the others in the same batch.
	 */
	private String lastAnimationTag;

	/**
	 * Set while shift animations run; onTouchEvent skips updateDragTarget until it is cleared, so
	 * batches don't overlap.
	 */
	private boolean isAnimating = false;

	private void disableAdapterDrag() {
		ChannelAdapter2 ada = (ChannelAdapter2) this.getAdapter();
		ada.setSelectionLocked(false);
	}

	/**
	 * Positions the floating window from raw screen coordinates minus the finger offset, at 60%
	 * opacity.
	 */
	private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
		if (dragView != null) {
			dragLayoutParams.alpha = 0.6f;
			dragLayoutParams.x = rawX - dragOffsetX;
			dragLayoutParams.y = rawY - dragOffsetY;

			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}

	/**
	 * Records the cell under the release point as target (position 0 and gaps ignored), then locks
	 * selection on the adapter and refreshes it; the data move itself happens only in
	 * updateDragTarget's animation callback.
	 */
	private void onDragRelease(int x, int y) {

		int newPosition = pointToPosition(x, y);

		if (newPosition > 0 && newPosition != INVALID_POSITION) {
			this.targetPosition = newPosition;
		}

		ChannelAdapter2 ada = (ChannelAdapter2) this.getAdapter();
		ada.setSelectionLocked(true);
		ada.notifyDataSetChanged();
	}

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	/**
	 * 产生拖拽动画
	 * 
	 * @param x
	 * @param y
	 */
	public void updateDragTarget(int x, int y) {

		int tempPosition = pointToPosition(x, y);
		// Position 0 never becomes a drop target, and INVALID_POSITION (finger between cells)
		// is ignored.
		if (tempPosition > 0 && tempPosition != INVALID_POSITION
				&& tempPosition != this.dragPosition) {
			this.targetPosition = tempPosition;
			
			// Every batch is measured from originPosition, which onAnimationEnd advances to the
			// last committed target.
			if (this.dragPosition != this.originPosition) {
				this.dragPosition = this.originPosition;
			}

			int movecount = 0;
			
			if (this.originPosition != this.dragPosition
						&& this.dragPosition == tempPosition) {
					movecount = 0;
			} else {
					// Signed cell distance; for example dragging from 2 and hovering over 5 gives
					// 3, so cells 3, 4 and 5 each shift one step back.
					movecount = tempPosition - this.dragPosition;
			}
			
			if (movecount == 0) {
				return;
			}

			int movecount_abs = Math.abs(movecount);

			// 隐藏来源项
			if (tempPosition != this.dragPosition) {
				ViewGroup viewgroup = (ViewGroup) this
						.getChildAt(this.dragPosition);
				viewgroup.setVisibility(View.INVISIBLE);
			}
			
			float offsetX_P = 0;
			float offsetY_P = 0;
			float offsetX_N = 0;
			float offsetY_N = 0;

			// Shift distance as a fraction of the cell's own size, one cell plus the gap; with
			// itemWidth 200 and spacingX 30 px it is 30/200 + 1 = 1.15.
			offsetX_P = (((float) spacingX) / ((float) this.itemWidth) + 1.0f);
			offsetY_P = (((float) spacingY) / ((float) this.itemHeight) + 1.0f);
			offsetX_N = (((float) spacingX) / ((float) this.itemWidth) + 1.0f);
			offsetY_N = (((float) spacingY) / ((float) this.itemHeight) + 1.0f);

			for (int i = 0; i < movecount_abs; i++) {

				float x_P = 0;
				float y_P = 0;

				if (movecount > 0) {
					this.animPosition = this.dragPosition + i + 1;
					
					x_P = -offsetX_N;
							
					// A cell that starts a new row (column 0, e.g. position 4 in four columns)
					// moves right by three steps and up one row to reach the end of the previous
					// row instead of sliding left.
					if (this.dragPosition / this.numColumns != this.animPosition
							/ this.numColumns&&this.animPosition % 4 == 0) {
						x_P = offsetX_P * 3;
						y_P = -offsetY_P;
					}
				} else {
					this.animPosition = this.dragPosition - i - 1;
					
					x_P = offsetX_P;
					
					if (this.dragPosition / this.numColumns != this.animPosition
							/ this.numColumns&&(this.animPosition + 1) % 4 == 0) {
						x_P = -offsetX_N * 3;
						y_P = offsetY_N;
					}
					
				}
				
				// 对拖拽项的影响项进行动画
				ViewGroup viewgroup = (ViewGroup) this
						.getChildAt(this.animPosition);

				Animation animation = createShiftAnimation(x_P, y_P);
				
				viewgroup.startAnimation(animation);

				// The loop's last animated cell is the hovered one, so this stores the tag of the
				// final animation in the batch.
				if (this.animPosition == targetPosition) {
					lastAnimationTag = animation.toString();
				}

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimating = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only the target cell's animation commits the move, so the adapter gets
						// one moveChannel call per batch rather than one per shifted cell.
						if (animation.toString().equalsIgnoreCase(
								lastAnimationTag)) {
							// 只在目标项的动画结束时移动数据
							((ChannelAdapter2) getAdapter()).moveChannel(
									originPosition, targetPosition);

							// 更新位置
							originPosition = targetPosition;
							dragPosition = targetPosition;
							// 动画结束
							isAnimating = false;
						}

					}
				});

			}// end for

		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// Both the down and start points are taken from the same event; touchStartX/Y later
			// give the finger's offset inside the long-pressed cell.
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			touchStartX = (int) ev.getX();
			touchStartY = (int) ev.getY();

			// Rebinds the long-click listener on each press so it captures this down event for the
			// raw screen coordinates.
			setOnItemClickListener(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold (the top two bits carry the mode)
		// makes the grid measure every row at full height, so it can sit inside a scrolling
		// parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Without a floating image the touch goes straight to the GridView's normal handling.
		if (dragView != null && dragPosition != INVALID_POSITION) {

			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				super.onTouchEvent(ev);

				int upX = (int) ev.getX();
				int upY = (int) ev.getY();
				// The image is removed before onDragRelease so the window is gone whatever the
				// release position is.
				removeDragView();
				onDragRelease(upX, upY);

				// Lets parents intercept touches again after the long click blocked them.
				requestDisallowInterceptTouchEvent(false);

				break;

			case MotionEvent.ACTION_DOWN:

				super.onTouchEvent(ev);

				touchDownX = (int) ev.getX();
				touchStartX = (int) ev.getX();
				touchDownY = (int) ev.getY();
				touchStartY = (int) ev.getY();

				break;

			case MotionEvent.ACTION_MOVE:

				super.onTouchEvent(ev);

				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				updateDragViewPosition(moveX, moveY, (int) ev.getRawX(),
						(int) ev.getRawY());

				if (!this.isAnimating) {
					updateDragTarget(moveX, moveY);
				}

				pointToPosition(moveX, moveY);
				break;

			default:
				super.onTouchEvent(ev);
				break;
			}
		}// end if dragView != null

		return super.onTouchEvent(ev);
	}

	public Animation createShiftAnimation(float x_P, float y_P) {

		// RELATIVE_TO_SELF values are multiples of the cell's own width and height, matching the
		// fractions computed in updateDragTarget.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				x_P, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, y_P);
		
		// fillAfter keeps each cell drawn at its shifted place after the 300 ms run.
		animation.setFillAfter(true);
		animation.setDuration(300);
		
		return animation;
	}

	/**
	 * grid的itemLongClick的事件
	 * 
	 * @param event
	 */
	public void setOnItemClickListener(final MotionEvent event) {

		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				int startX = (int) event.getX();
				int startY = (int) event.getY();

				originPosition = position;
				dragPosition = position;

				// Position 0 cannot be dragged; returning false leaves the long click unconsumed.
				if (originPosition < 1) {
					return false;
				}

				// Child views are indexed from the first visible position, not the adapter
				// position.
				ViewGroup selectedViewGroup = (ViewGroup) getChildAt(dragPosition
						- getFirstVisiblePosition());

				TextView item_text = (TextView) selectedViewGroup
						.findViewById(R.id.text_item);

				item_text.setSelected(true);
				item_text.setEnabled(false);

				itemHeight = selectedViewGroup.getHeight();
				itemWidth = selectedViewGroup.getWidth();

				itemCount = getCount();

				// Rows rounded up: 10 items in 4 columns gives quotient 2, remainder 2, so 3 rows.
				int quotient = itemCount / numColumns;

				remainderCount = itemCount % numColumns;

				if (remainderCount != 0) {
					rowCount = quotient + 1;
				} else {
					rowCount = quotient;
				}

				if (dragPosition != AdapterView.INVALID_POSITION) {

					dragOffsetX = touchStartX - selectedViewGroup.getLeft();
					dragOffsetY = touchStartY - selectedViewGroup.getTop();

					windowOffsetX = (int) (event.getRawX() - startX);
					windowOffsetY = (int) (event.getRawY() - startY);

					dragItemView = selectedViewGroup;
					// Clearing the cache first makes the snapshot show the cell's current look,
					// including the selected text state just set.
					selectedViewGroup.destroyDrawingCache();
					selectedViewGroup.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(selectedViewGroup
							.getDrawingCache());

					showDragImage(bm, (int) event.getRawX(),
							(int) event.getRawY());

					disableAdapterDrag();

					// 剩下的GridView做动画的基础
					selectedViewGroup.setVisibility(View.INVISIBLE);

					isAnimating = false;

					// Stops parent views from taking the move events that follow, so the drag
					// keeps receiving them.
					requestDisallowInterceptTouchEvent(true);

					// Consuming the long click keeps it from also being handled as a normal click.
					return true;
				} else {
					return false;
				}
			}
		});
	}// end method

	public VideoDragGrid(Context context) {
		super(context);
		this.initialize(context); // 初始化操作
	}

	public VideoDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public VideoDragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	/** 初始化方法 */
	public void initialize(Context context) {
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// Only spacingX is converted from dp here; spacingY keeps its raw value.
		this.spacingX = UiUtils.dpToPx(context, this.spacingX);
	}

	public void showDragImage(Bitmap bitmap, int x, int y) {
		// Removes any earlier image first so only one floating copy exists.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - dragOffsetX;
		dragLayoutParams.y = y - dragOffsetY;
		// Scaled by dragScale, so a 100 by 60 snapshot shows as 120 by 72.
		dragLayoutParams.width = (int) (dragScale * bitmap.getWidth());
		dragLayoutParams.height = (int) (dragScale * bitmap.getHeight());
		// NOT_TOUCHABLE lets touches pass through the floating image to the grid underneath;
		// top-left gravity makes x and y plain screen offsets.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bitmap);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(imageView, dragLayoutParams);
		dragView = imageView;
	}

}

/*
 * Dragging starts in the long-click listener, using the press point that onInterceptTouchEvent
 * saved on ACTION_DOWN. It snapshots the cell, hides it and sets dragImage. While dragImage is
 * non-null, onTouchEvent owns the gesture and swaps through the adapter as the finger enters new
 * cells, and dispatchDraw paints the snapshot over the children. Release or cancel ends the drag
 * and rebinds the grid.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalratix.bioonnews.adapter.ChannelDragAdapter;

/**
 * 我的频道网格：长按一项后拖动排序，第 0 项固定。拖过别的格子时用 ChannelDragAdapter.exchangeItem
 * 移动数据，被拖项的截图跟着手指画在网格上。
 */
public class DragGrid extends GridView {

    /**
     * Non-null exactly while a drag runs; onTouchEvent and dispatchDraw both branch on it.
     */
    private Bitmap dragImage;
    /**
     * The slot the dragged item now occupies, updated after each swap so the next swap starts from
     * there.
     */
    private int dragPosition = INVALID_POSITION;
    private int downX, downY;
    private int dragX, dragY;
    /** 按下点在被拖项内的偏移，截图保持这个位置在手指下 */
    private int offsetX, offsetY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false at position 0 starts no drag and lets the default long-press
                // handling continue.
                if (position < 1) {
                    return false;
                }
                dragPosition = position;
                // Pressed at (150, 220) on a cell whose top-left is (100, 200), the offset is (50,
                // 20); with the finger at (300, 400) the snapshot draws at (250, 380).
                offsetX = downX - view.getLeft();
                offsetY = downY - view.getTop();
                dragX = downX;
                dragY = downY;
                dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(dragImage));
                view.setVisibility(INVISIBLE);
                // 拖动期间不让外层 ScrollView 抢走手势
                requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        ChannelDragAdapter adapter = (ChannelDragAdapter) getAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = (int) ev.getX();
                dragY = (int) ev.getY();
                int position = pointToPosition(dragX, dragY);
                // pointToPosition gives INVALID_POSITION (-1) over gaps, so position > 0 skips
                // gaps as well as keeping cell 0 fixed.
                if (position > 0 && position != dragPosition) {
                    adapter.exchangeItem(dragPosition, position);
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragImage = null;
                dragPosition = INVALID_POSITION;
                // 重新绑定后被拖项在新位置正常显示
                adapter.notifyDataSetChanged();
                invalidate();
                break;
        }
        // Returning true keeps the rest of the drag coming here, so the grid does not scroll.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, dragX - offsetX, dragY - offsetY, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 放在 ScrollView 里，完全展开所有行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

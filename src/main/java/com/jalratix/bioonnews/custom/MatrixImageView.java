/*
 * Keeps the scale type at MATRIX, and fitImage resets the matrix to fit and centre whenever a
 * drawable is set or the view resizes. onTouchEvent rebuilds the matrix from savedMatrix, captured
 * when a gesture starts, plus the finger delta or pinch ratio, so errors do not pile up between
 * events. fitScale is the floor: dragging needs a larger scale, and a release below it snaps back.
 * setMoving reports start and end once per change.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 用 Matrix 实现双指缩放、放大后单指拖动的图片控件；拖动或缩放期间通知 OnMovingListener。
 */
public class MatrixImageView extends ImageView {

    public interface OnMovingListener {
        void onMoveStart();

        void onMoveEnd();
    }

    /**
     * DRAG after the first finger goes down, ZOOM after a second finger lands far enough away,
     * NONE after any finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private OnMovingListener movingListener;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final float[] values = new float[9];
    private int mode = NONE;
    private boolean moving;
    /** 图片刚好完整显示时的缩放比例 */
    private float fitScale = 1f;
    private float startX, startY, startDistance, midX, midY;

    public MatrixImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnMovingListener(OnMovingListener listener) {
        movingListener = listener;
    }

    /** 图片加载库会设置缩放类型，这里始终保持 MATRIX */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** 按比例缩放到控件内并居中 */
    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout, or for a drawable with no intrinsic size, the matrix is left as it was;
        // onSizeChanged tries again once the view has a size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // A 2000×1000 image in a 1080×1920 view: ratios 0.54 and 1.92 give fitScale 0.54, a
        // 1080×540 image, and a shift down of (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        // MSCALE_X equals the zoom factor because only scaling and translation are applied here.
        return values[Matrix.MSCALE_X];
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private void setMoving(boolean move) {
        if (moving == move) {
            return;
        }
        moving = move;
        if (movingListener != null) {
            if (move) {
                movingListener.onMoveStart();
            } else {
                movingListener.onMoveEnd();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startX = ev.getX();
                startY = ev.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(ev);
                // Below 10 px the later ratio would divide by a tiny distance, so the second
                // finger is ignored and mode stays DRAG.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    midX = (ev.getX(0) + ev.getX(1)) / 2;
                    midY = (ev.getY(0) + ev.getY(1)) / 2;
                    mode = ZOOM;
                    setMoving(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && ev.getPointerCount() > 1) {
                    // Fingers 200 px apart at the start and 300 px apart now give 1.5, applied to
                    // the saved matrix around the starting midpoint.
                    float scale = distance(ev) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                } else if (mode == DRAG && currentScale() > fitScale) {
                    // 只有放大后才拖动图片，否则把手势留给 ViewPager 翻页
                    setMoving(true);
                    matrix.set(savedMatrix);
                    matrix.postTranslate(ev.getX() - startX, ev.getY() - startY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch, and the finger left down does not
                // drag until a fresh press.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // Only a shrink below fitScale is undone; a zoomed-in image keeps its scale and
                // offset.
                if (currentScale() < fitScale) {
                    fitImage();
                }
                setMoving(false);
                break;
        }
        setImageMatrix(matrix);
        // Consuming every event while a drawable is set keeps the later moves and the release
        // coming here.
        return true;
    }
}

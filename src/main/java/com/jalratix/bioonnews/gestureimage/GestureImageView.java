// Stand-in for the outside GestureImageView widget: an ImageView fitted to the view that zooms with a pinch, pans with a drag and reports taps as clicks.
package com.jalratix.bioonnews.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    /** drawable pixels to view pixels; fitScale shows the whole image */
    private float scale;
    private float fitScale;
    /** centre of the image in view coordinates */
    private float centerX;
    private float centerY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                centerX = detector.getFocusX() + (centerX - detector.getFocusX()) * factor;
                centerY = detector.getFocusY() + (centerY - detector.getFocusY()) * factor;
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                centerX -= distanceX;
                centerY -= distanceY;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Back to the whole image, centred. */
    public void reset() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        scale = fitScale;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        applyMatrix();
    }

    public float getScale() {
        return scale;
    }

    public int getImageWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    private int getImageHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public float getImageX() {
        return centerX;
    }

    public int getDisplayWidth() {
        return getWidth();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 && getParent() != null) {
            // a pinch belongs to the image, not to a pager around it
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** A pager around the image pages only once the image's edge on that side is in view. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        float half = getImageWidth() * scale / 2;
        return direction < 0 ? (int) (centerX - half) < 0 : (int) (centerX + half) > getWidth();
    }

    /** Keeps the image covering the view on each axis where it is larger, centred where it is smaller. */
    private void applyMatrix() {
        float width = getImageWidth() * scale;
        float height = getImageHeight() * scale;
        centerX = width <= getWidth() ? getWidth() / 2f : Math.max(getWidth() - width / 2, Math.min(width / 2, centerX));
        centerY = height <= getHeight() ? getHeight() / 2f : Math.max(getHeight() - height / 2, Math.min(height / 2, centerY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(centerX - width / 2, centerY - height / 2);
        setImageMatrix(matrix);
    }
}

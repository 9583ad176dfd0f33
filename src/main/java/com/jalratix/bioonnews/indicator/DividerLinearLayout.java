/*
 * A LinearLayout that paints its own dividers between visible children, reading the divider
 * drawable, show-dividers flags and divider padding from a default style attribute. While
 * measuring, measureChildWithMargins gives each child that should have a divider before it a
 * margin the size of the divider, so the layout leaves a gap. onDraw later walks the children and
 * paints the drawable into those gaps. Both passes ask hasDividerBeforeChild, so they agree on
 * which gaps exist. Setting a new divider drawable triggers a relayout because the gap sizes
 * depend on it.
 */
package com.jalratix.bioonnews.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {

    /**
     * Indexes into this array are the ATTR_ constants below, so their order must match.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding};
    private static final int ATTR_DIVIDER = 0;
    private static final int ATTR_SHOW_DIVIDERS = 1;
    private static final int ATTR_DIVIDER_PADDING = 2;
    private Drawable divider;
    /**
     * Bit flags in the form of LinearLayout's SHOW_DIVIDER_ values; only the middle flag is read.
     */
    private int showDividers;
    /**
     * Intrinsic size of the drawable, 0 when there is none; used both as the gap reserved in
     * margins and as the painted thickness.
     */
    private int dividerWidth;
    private int dividerHeight;
    private int dividerPadding;

    public DividerLinearLayout(Context context, int defStyle) {
        super(context);
        // No attribute set is passed, so values come only from the theme's defStyle attribute; the
        // TypedArray is recycled after its last read because these arrays are pooled.
        final TypedArray array = context.obtainStyledAttributes(null, ATTRS, defStyle, 0);
        setDividerDrawable(array.getDrawable(ATTR_DIVIDER));
        dividerPadding = array.getDimensionPixelSize(ATTR_DIVIDER_PADDING, 0);
        showDividers = array.getInteger(ATTR_SHOW_DIVIDERS, 0);
        array.recycle();
    }

    private void drawHorizontalDividers(Canvas canvas) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    // The left margin was set to dividerWidth while measuring, so this is the left
                    // edge of the gap before the child.
                    final int position = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, position);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int right;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    /**
     * Vertical orientation stacks the children, so the dividers here are horizontal strips drawn
     * across the width.
     */
    private void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    // Example: a child at top 120 with dividerHeight 2 has topMargin 2, so the
                    // divider is painted from 118 to 120.
                    final int position = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, position);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int top;
            if (child == null) {
                top = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                top = child.getBottom();
            }
            drawHorizontalDivider(canvas, top);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // Spans the content width inset by dividerPadding on both ends: with width 300, left and
        // right padding 10 and dividerPadding 8, it runs from x 18 to 282.
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding,
                left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * Index 0 and index getChildCount() always give false, so only dividers between children
     * exist, and only when the middle flag is set. Otherwise a divider is wanted when some earlier
     * child is not GONE. For children A, B (GONE) and C, index 2 finds A and returns true. The
     * draw loops skip B, so one divider sits between A and C.
     */
    private boolean hasDividerBeforeChild(int childIndex) {
        if (childIndex == 0
                || childIndex == getChildCount()
                || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }
        boolean hasVisibleViewBefore = false;
        for (int i = childIndex - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                hasVisibleViewBefore = true;
                break;
            }
        }
        return hasVisibleViewBefore;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childIndex = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The divider size replaces whatever margin the child had on that side, before the
        // parent's measuring reads it.
        if (hasDividerBeforeChild(childIndex)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        final int count = getChildCount();
        if (childIndex == count - 1) {
            if (hasDividerBeforeChild(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }
        // Runs after the margins are changed, so the parent measures and later lays out the child
        // with the gap included.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are drawn before super.onDraw and before the children, which the view draws
        // after onDraw, so the children paint over them.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Setting the same drawable again returns early and skips a relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // ViewGroups skip onDraw by default; clearing that flag lets the dividers be painted. The
        // relayout updates the gaps reserved in measureChildWithMargins.
        setWillNotDraw(divider == null);
        requestLayout();
    }
}

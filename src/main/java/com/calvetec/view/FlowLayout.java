/*
 * Measuring and layout share one walk over the children: onMeasure runs it only to learn the
 * height, and onLayout runs it again at the final width to place them, so both passes wrap rows at
 * the same points.
 */
package com.calvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// places its children left to right and wraps to a new row when the width is used up
public class FlowLayout extends ViewGroup {

    /**
     * A 4 dp gap, in pixels, between children and between rows.
     */
    private final int gap = (int) (4 * getResources().getDisplayMetrics().density);

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = place(width, false) + getPaddingBottom();
        // resolveSize keeps the content height unless the parent sets an exact size or a smaller
        // limit.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    // walks the rows, lays the children out when asked, and returns the bottom of the last row
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wraps only when the row already holds something, so one wider than the row
            // sits alone on it; e.g. width 400 with 135 px children and 10 px gaps places them at
            // 0 and 145, then 290 + 135 overflows and the third wraps.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }
}

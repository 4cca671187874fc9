/*
 * Lays out children left to right in rows, starting a new row when the next child plus its margins
 * would pass the right limit. onMeasure measures the children, then computeLayout walks them once.
 * It stores each child's rectangle in the view tag and returns the content width and height.
 * onLayout then places children from those tags, so it depends on a prior measure. The
 * layout-params overrides give children margin params.
 */
package com.qq.e.o.minigame.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class HXFlowLayout extends ViewGroup {
    public HXFlowLayout(Context context) {
        super(context);
    }

    public HXFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * parentMaxWidth limits each child's right margin edge. For example, with limit 300, left
     * padding 10 and three margin-free children 120 wide and 40 tall, the first two fill x 10 to
     * 250. The third would end at 370, so it wraps to x 10, y 40, and the reported width becomes
     * 300.
     */
    private Map<String, Integer> computeLayout(int parentMaxWidth) {
        // Starts at 1 and drops to 0 at the first wrap; it records only whether any wrap happened.
        int row = 1;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int realWidth = (childWidth + lp.leftMargin + lp.rightMargin);
            int realHeight = (childHeight + lp.topMargin + lp.bottomMargin);
            // A child too wide even as the first on the first row still triggers this, but
            // rowMaxHeight is then 0, so y does not move.
            if (x + realWidth > parentMaxWidth) {
                row = 0;
                // The next row starts at the left padding.
                x = getPaddingLeft();
                y += rowMaxHeight;
                rowMaxHeight = realHeight;
            }
            rowMaxHeight = Math.max(rowMaxHeight, realHeight);
            x += realWidth;
            // The box inside the margins, spanning from the x before this child to the advanced x.
            Rect position = new Rect(x - realWidth + lp.leftMargin,
                    y + lp.topMargin,
                    x - lp.rightMargin,
                    y + realHeight - lp.bottomMargin);
            // The tag carries the rectangle to onLayout and replaces any tag the child had.
            child.setTag(position);
        }
        Map<String, Integer> layoutInfo = new HashMap<>();
        // A single row reports its end x, which includes the left padding; any wrap reports the
        // full limit.
        if (row == 1) {
            layoutInfo.put("allChildWidth", x);
        } else {
            layoutInfo.put("allChildWidth", parentMaxWidth);
        }
        // Last row's top plus its tallest child plus bottom padding.
        layoutInfo.put("allChildHeight", y + rowMaxHeight + getPaddingBottom());
        return layoutInfo;
    }

    // Children keep margins: those added without them get margin params.
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            // Requires onMeasure to have tagged every child with its Rect.
            Rect r = (Rect) getChildAt(j).getTag();
            child.layout(r.left, r.top, r.right, r.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because computeLayout reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // Only the right padding is subtracted, since computeLayout already starts x at the left
        // padding.
        Map<String, Integer> layoutInfo = computeLayout(sizeWidth - getPaddingRight());

        // An UNSPECIFIED width is left at 0; an UNSPECIFIED height (a scrolling parent's) is the rows'.
        switch (modeWidth) {
            case MeasureSpec.AT_MOST:
                width = layoutInfo.get("allChildWidth");
                break;
            case MeasureSpec.EXACTLY:
                width = sizeWidth;
                break;
        }
        switch (modeHeight) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = layoutInfo.get("allChildHeight");
                break;
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
                break;
        }
        setMeasuredDimension(width, height);
    }
}

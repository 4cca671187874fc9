/*
 * Nested scroll view that passes every change of scroll position to one optional listener, after
 * the base class has handled the change.
 */
package com.qq.e.o.minigame.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class HXScrollView extends NestedScrollView {

    private ScrollListener scrollListener;

    public HXScrollView(Context context) {
        this(context, null);
    }

    public HXScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives the new left and top and the previous left and top, in pixels.
        // With no listener set, the change is only handled by the base class.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnScrollChanged(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}

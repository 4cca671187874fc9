/*
 * Wraps an Android PopupWindow that is configured once from a builder. The builder collects the
 * context, content view, width, height, focusability and outside touch. create() hands the builder
 * to the private constructor, which applies each value to a new PopupWindow. After that, the
 * window is shown with showAtLocation and closed with dismiss, and getPopupWindow exposes it for
 * any other setting.
 */
package com.qq.e.o.ads.v2.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow made through its builder: content view, size, focus and outside touch.
 */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;

    /**
     * Builder values left unset reach the window as null, 0 or false.
     */
    private CustomPopWindow(PopupWindowBuilder builder) {
        mPopupWindow = new PopupWindow(builder.mContext);
        mPopupWindow.setContentView(builder.mContentView);
        mPopupWindow.setWidth(builder.mWidth);
        mPopupWindow.setHeight(builder.mHeight);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Returns this, so creating and showing can be chained.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mContentView;
        private int mWidth;
        private int mHeight;
        private boolean mFocusable;
        private boolean mOutsideTouchable;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        /**
         * Sizes go straight to setWidth and setHeight, so LayoutParams constants such as
         * WRAP_CONTENT work here.
         */
        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}

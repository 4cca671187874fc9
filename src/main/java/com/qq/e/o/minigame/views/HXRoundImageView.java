/*
 * Clips an image view to a rectangle whose four corners each have their own radius, read in pixels
 * from layout attributes when the view is built. onLayout stores the view's current size. Each
 * onDraw builds the rounded outline from that size and the four corner radii, clips the canvas to
 * it, and then lets the image view draw inside the clip. The setters store a value and schedule a
 * redraw with postInvalidate, so they can be called from any thread.
 */
package com.qq.e.o.minigame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.qq.e.o.minigame.R;

/**
 * Hx圆角图片
 *
 */

public class HXRoundImageView extends AppCompatImageView {
    /**
     * 默认圆角
     */
    private int radius;
    /**
     * 左上圆角
     */
    private int leftTopRadius;
    /**
     * 右上圆角
     */
    private int rightTopRadius;
    /**
     * 左下圆角
     */
    private int leftBottomRadius;
    /**
     * 右下圆角
     */
    private int rightBottomRadius;

    /**
     * Pixel size cached by onLayout. Both are zero until the first layout, and height must exceed
     * minHeight, so a draw before layout never clips.
     */
    private float width, height;

    /**
     * Allocated once in initAttributes and refilled on every clipped draw.
     */
    private Path path;

    public HXRoundImageView(Context context) {
        this(context, null);
    }

    public HXRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        path = new Path();

        // Hardware-accelerated canvases below API 18 don't support clipPath, so on those versions
        // the view draws in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HXRoundImageView);

        // A missing attribute reads as 0. Offsets are truncated to whole pixels.
        radius = typedArray.getDimensionPixelOffset(
                R.styleable.HXRoundImageView_hxg_radius, 0);

        leftTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.HXRoundImageView_hxg_left_top_radius, 0);

        rightTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.HXRoundImageView_hxg_right_top_radius, 0);

        leftBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.HXRoundImageView_hxg_left_bottom_radius, 0);

        rightBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.HXRoundImageView_hxg_right_bottom_radius, 0);

        // Any corner left at 0 falls back to the shared radius. For example, hxg_radius 12px and
        // hxg_left_top_radius 4px give corners of 4, 12, 12 and 12, so a single corner can't be
        // kept square while the shared radius is set.
        if (leftTopRadius == 0) {
            leftTopRadius = radius;
        }
        if (rightTopRadius == 0) {
            rightTopRadius = radius;
        }
        if (rightBottomRadius == 0) {
            rightBottomRadius = radius;
        }
        if (leftBottomRadius == 0) {
            leftBottomRadius = radius;
        }
        // Must come after all reads, because the TypedArray can't be used once it is recycled.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 计算最小宽度和最小高度
        int minWidth = Math.max(leftTopRadius, leftBottomRadius) +
                Math.max(rightTopRadius, rightBottomRadius);
        int minHeight = Math.max(leftTopRadius, rightTopRadius) +
                Math.max(leftBottomRadius, rightBottomRadius);

        // Below this size the curves would overlap, so the image is drawn as a plain rectangle.
        // The width check allows equality but the height check doesn't.
        if (width >= minWidth && height > minHeight) {
            // 裁剪Canvas，将超过区域的部分隐藏

            // The outline is drawn anew each time, for the view's size now.
            path.reset();
            // Traced clockwise from the end of the top-left curve. Each quadTo uses the true
            // corner as its control point, so the corners are quadratic curves rather than
            // circular arcs.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);

            // The clip covers everything drawn afterwards in this pass, including the image drawn
            // by super.
            canvas.clipPath(path);
        }
        // Always called, so the image is drawn whether or not the canvas was clipped.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super.onLayout so the final laid-out size is cached.
        width = getWidth();
        height = getHeight();
    }

    /**
     * The new value takes effect on the next onDraw. No layout pass is needed.
     */
    public void setLeftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
        postInvalidate();
    }

    public void setLeftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
        postInvalidate();
    }

    /**
     * Only stores the shared radius. The corners were resolved from it at construction, and onDraw
     * reads only the four corner fields.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }

    public void setRightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
        postInvalidate();
    }

    public void setRightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
        postInvalidate();
    }


}

package com.qq.e.o.minigame.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky draw's prize wheel: itemCount sectors, each with its text and icon, sector 0 first
 * clockwise from the pointer at the top. startRotation spins it some turns and stops with the
 * sector of setStopPosition under the pointer, then calls the listener on the main thread.
 */
public class HXLuckyView extends View {
    private static final int[] SECTOR_COLORS = {0xFFFFD66B, 0xFFFFF3D6};
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF iconRect = new RectF();
    private int itemCount;
    private List<String> textList = new ArrayList<>();
    private List<Bitmap> bitmapList = new ArrayList<>();
    private int stopPosition;
    /** Clockwise rotation of the wheel, in degrees. */
    private float angle;
    /**
     * Kept so that a running spin can be detected and cancelled.
     */
    private ValueAnimator animator;
    private OnRotationListener listener;

    public interface OnRotationListener {
        void onRotationEnd(int currentPosition);
    }

    public HXLuckyView(Context context) {
        this(context, null);
    }

    public HXLuckyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXLuckyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(0xFFC2410C);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The size is in sp, so it follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // The count is independent of the list sizes, and sectors beyond a shorter list are drawn
        // blank.
        invalidate();
    }

    public void setTextList(List<String> textList) {
        // The list is kept, not copied, so later changes to it show at the next draw.
        this.textList = textList;
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
        invalidate();
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    /** Spins to the stop position; does nothing while a spin runs or without sectors. */
    public void startRotation() {
        // A spin in progress is never restarted from its moving angle, and a count of 0 would
        // divide by zero below.
        if (itemCount <= 0 || (animator != null && animator.isRunning())) {
            return;
        }
        // For example, 8 items give 45 degrees per sector.
        float sweep = 360f / itemCount;
        // The middle of the stop sector ends at the top: a whole number of turns past the current
        // angle, less that sector's middle.
        float target = (float) Math.ceil(angle / 360) * 360 + 360 * 6 - (stopPosition + 0.5f) * sweep;
        // The spin starts from the current angle, so the wheel doesn't jump.
        animator = ValueAnimator.ofFloat(angle, target);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float, because the animator was built with ofFloat.
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The wheel looks the same mod 360. Keeping the angle below 360 lets the next ceil
                // add at most one turn.
                angle %= 360;
                if (listener != null) {
                    // This also runs after cancel(), so release() clears the listener before
                    // cancelling.
                    listener.onRotationEnd(stopPosition);
                }
            }
        });
        animator.start();
    }

    /** Stops a spin without calling the listener and lets go of the icons. */
    public void release() {
        listener = null;
        if (animator != null) {
            animator.cancel();
        }
        // Only the references are dropped, and nothing is recycled here. onDraw skips recycled
        // icons in any case.
        bitmapList = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The wheel uses the smaller side of the padded area, so it fits and stays centred.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / itemCount;
        canvas.save();
        // A positive canvas rotation is clockwise on screen, because y grows downward.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < itemCount; i++) {
            // The two colours alternate, so with an odd count the last sector and sector 0 share a
            // colour.
            sectorPaint.setColor(SECTOR_COLORS[i % 2]);
            // drawArc's 0 degrees is at three o'clock, so -90 starts sector 0 at the top.
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, sectorPaint);
            canvas.save();
            // Turned so that the sector's middle points up.
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            // A shorter list or a null entry leaves the sector without text.
            if (textList != null && i < textList.size() && textList.get(i) != null) {
                // The text baseline sits 0.75 of the radius above the centre. With radius 200,
                // that is 150 px.
                canvas.drawText(textList.get(i), cx, cy - radius * 0.75f, textPaint);
            }
            Bitmap icon = bitmapList != null && i < bitmapList.size() ? bitmapList.get(i) : null;
            // Drawing a recycled bitmap throws, so recycled icons are skipped.
            if (icon != null && !icon.isRecycled()) {
                float half = radius * 0.15f;
                // The icon is a square 0.3 of the radius wide, centred half a radius up. With
                // radius 200, that is 60 px square and 100 px up.
                iconRect.set(cx - half, cy - radius * 0.5f - half, cx + half, cy - radius * 0.5f + half);
                // A null source rect scales the whole bitmap into iconRect.
                canvas.drawBitmap(icon, null, iconRect, null);
            }
            canvas.restore();
        }
        canvas.restore();
    }
}

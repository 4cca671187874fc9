/*
 * Draws everything in onDraw with one shared Paint, restyled for each layer in turn: first a
 * translucent dark disc, then the progress arc, then the optional centred label. Each setter
 * stores its value and calls invalidate, so changes show on the next frame. The ring width also
 * sets how far the oval is inset.
 */
package com.qq.e.o.simpl.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The splash's skip button: a dark disc with a ring that shows the progress (0 to 100) and the
 * word 跳过.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * When true, the progress is drawn as a filled wedge from the centre instead of a stroked
     * ring.
     */
    private boolean mSolid;
    /**
     * A percentage: 100 sweeps the full circle and 25 sweeps 90 degrees. Values outside 0 to 100
     * are not clamped.
     */
    private float mProgress;
    private float mRingWidth;
    private int mTextColor = Color.WHITE;
    private boolean mTextShown;
    private float mTextSize;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public void setSolid(boolean solid) {
        mSolid = solid;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setRingWidth(float ringWidth) {
        mRingWidth = ringWidth;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setTextShown(boolean textShown) {
        mTextShown = textShown;
        invalidate();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingWidth / 2;
        // Insetting by half the stroke width keeps the whole ring inside the view's bounds.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0x99, 0, 0, 0));
        canvas.drawOval(mOval, mPaint);

        mPaint.setStyle(mSolid ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(Color.rgb(0xf2, 0xc9, 0x4c));
        // Starts at -90 degrees, the top, and sweeps clockwise. For example, progress 40 gives 360
        // * 40 / 100 = 144 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, mSolid, mPaint);

        if (mTextShown) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline is placed so the text's vertical middle meets the view's middle. For
            // example, with a height of 100, ascent -30 and descent 8, the baseline is 61 and the
            // text spans 31 to 69, centred on 50.
            canvas.drawText("跳过", getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }
}

package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), a zoomable image view that no registry
 * here serves: a plain ImageView.
 */
public class PhotoView extends ImageView {

    /**
     * Touches never zoom here, unlike PhotoView.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

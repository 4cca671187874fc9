/*
 * Pluggable image loading: puts the image at a path into an ImageView, given two drawable resource
 * ids for the implementation to use.
 */
package com.qq.e.o.minigame.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public interface IGameImageLoader {
    void loadImage(Context context, String path, ImageView imageView,
                   @DrawableRes int replaceRes, @DrawableRes int emptyRes);
}

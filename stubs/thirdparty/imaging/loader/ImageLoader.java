package thirdparty.imaging.loader;

import android.content.Context;

import thirdparty.imaging.loader.builder.ImageViewBuilder;

/**
 * Stand-in for the host's image loader (thirdparty.imaging.loader), which can't be had here:
 * with(context).load(url).into(imageView) fetches the image and sets it.
 */
public class ImageLoader {

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageViewBuilder load(String url) {
        return new ImageViewBuilder(url);
    }
}

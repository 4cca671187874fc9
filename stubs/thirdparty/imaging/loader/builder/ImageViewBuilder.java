package thirdparty.imaging.loader.builder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host's image loader (thirdparty.imaging.loader), which can't be had here: into()
 * fetches the image on a worker and sets it on the main thread; an image that can't be had leaves
 * the view as it is.
 */
public class ImageViewBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;

    public ImageViewBuilder(String url) {
        this.url = url;
    }

    public void into(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignore) {
                }
                final Bitmap image = bitmap;
                if (image != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(image);
                        }
                    });
                }
            }
        }).start();
    }
}

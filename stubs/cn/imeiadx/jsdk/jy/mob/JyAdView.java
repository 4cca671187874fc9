package cn.imeiadx.jsdk.jy.mob;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.StandInAd;

/**
 * Stand-in for the JT ad SDK's JyAdView (cn.imeiadx.jsdk.jy.mob), which can't be had here: a view
 * that loads its placement when made, then holds the placeholder (a tap is a click; the ad has no
 * close of its own) and reports an exposure once it is both filled and on screen.
 */
public class JyAdView extends FrameLayout {
    private final JyAdListener2 listener;
    private boolean filled;
    private boolean exposed;
    private boolean destroyed;

    JyAdView(Activity activity, String posId, int width, int height, JyAdListener2 listener) {
        super(activity);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        StandInAd.answer(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(String.valueOf(StandInAd.NO_FILL_CODE));
                return;
            }
            addView(StandInAd.view(activity, listener::onADClicked, null));
            filled = true;
            listener.onADReceive();
            exposeIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (filled && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

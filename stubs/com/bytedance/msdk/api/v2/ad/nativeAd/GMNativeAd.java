package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.StandInLoad;

import standin.ads.StandInAd;

/**
 * Stand-in for the GroMore ad SDK's GMNativeAd (com.bytedance.msdk.api.v2.ad.nativeAd), which
 * can't be had here: its express view is the placeholder; render reports success on the main
 * thread; the view reports a show once it is attached to a window, a click on a tap, and its close
 * control is the dislike (selected).
 */
public class GMNativeAd {
    private final View expressView;
    private GMNativeExpressAdListener listener;
    private GMDislikeCallback dislikeCallback;
    private boolean shown;

    GMNativeAd(Activity activity) {
        expressView = StandInAd.view(activity, () -> {
            if (listener != null) {
                listener.onAdClick();
            }
        }, () -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "Close");
            }
        });
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void render() {
        StandInAd.answer(() -> {
            if (listener != null) {
                listener.onRenderSuccess(expressView.getWidth(), expressView.getHeight());
            }
        });
    }

    public boolean hasDislike() {
        return true;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(StandInLoad.PRE_ECPM) : null;
    }
}

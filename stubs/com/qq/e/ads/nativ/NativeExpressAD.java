package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeExpressAD (com.qq.e.ads.nativ), which can't be had
 * here: loadAD(count) answers with that many ad views (onADLoaded), or onNoAD for a "nofill"
 * placement.
 */
public class NativeExpressAD {
    private final Activity activity;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        StandInAd.answer(() -> {
            if (StandInAd.noFill(posId)) {
                listener.onNoAD(new AdError(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_MSG));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(activity, listener));
            }
            listener.onADLoaded(views);
        });
    }

    /** The events of the ads that a NativeExpressAD loads. */
    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);
    }
}

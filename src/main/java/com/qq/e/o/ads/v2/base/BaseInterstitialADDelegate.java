/*
 * Interstitial delegates keep their activity, listener, slot index and position id here. The
 * constructor returns early when adInfo or activity is null, leaving mActivity null so
 * handleAdReqError stays silent. After destroy, failures are not reported either.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.model.AdInfo;

public abstract class BaseInterstitialADDelegate extends BaseADDelegate implements IInterstitialAD {
    public Activity mActivity;
    public InterstitialADListener mADListener;
    public boolean isAdDestroy;

    public int mAdIndex;
    public String mAppPosId;

    public BaseInterstitialADDelegate(AdInfo adInfo, String appPosId, int adIndex, Activity activity, InterstitialADListener adListener, int componentType) {
        super(componentType);
        if (adInfo == null || activity == null) {
            return;
        }
        mActivity = activity;
        mADListener = adListener;
        mAdIndex = adIndex;
        mAppPosId = appPosId;
        isAdDestroy = false;
    }

    @Override
    public void destroy() {
        isAdDestroy = true;
    }

    public void handleAdReqError() {
        // When there is an activity and no destroy has happened, onFailed with 200003 runs
        // synchronously on the caller's thread; nothing is logged to the server here.
        if (isAdDestroy || mActivity == null);
        else  if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200003,
                    "get ad info error."));
        }
    }
}

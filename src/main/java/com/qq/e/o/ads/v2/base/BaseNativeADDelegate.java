/*
 * Native delegates keep their activity, optional container, listener, slot index and position id
 * here. A null container does not stop construction. A null adInfo or activity makes the
 * constructor return early, which leaves mActivity null and silences handleAdReqError.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.model.AdInfo;

public abstract class BaseNativeADDelegate extends BaseADDelegate implements INativeAD {
    public Activity mActivity;
    public ViewGroup mAdContainer;
    public NativeADListener mADListener;
    public boolean isAdDestroy;

    public int mAdIndex;
    public String mAppPosId;

    public BaseNativeADDelegate(AdInfo adInfo, String appPosId, int adIndex, Activity activity, ViewGroup adContainer, NativeADListener adListener, int componentType) {
        super(componentType);
        if (adInfo == null || activity == null) {
            return;
        }
        mActivity = activity;
        mAdContainer = adContainer;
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
        // If the delegate is destroyed or has no activity, nothing happens; otherwise the listener
        // gets onFailed with code 200003 on the calling thread.
        if (isAdDestroy || mActivity == null);
        else  if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200003,
                    "get ad info error."));
        }
    }
}

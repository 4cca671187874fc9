/*
 * Keeps the shared state for splash ad delegates and turns a failed ad info lookup into a no-ad
 * callback. The constructor stores its fields only when ad info, activity and container are all
 * present, and destroy sets a flag that silences later reports.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.model.AdInfo;

public abstract class BaseSplashADDelegate extends BaseADDelegate implements ISplashAD {

    public Activity mActivity;
    public SplashADListener mADListener;
    public ViewGroup mAdContainer;
    public String mAppPosId;
    public boolean isAdDestroy;

    public BaseSplashADDelegate(AdInfo adInfo, String appPosId, Activity activity, ViewGroup container,
                                SplashADListener adListener, int componentType) {
        super(componentType);
        // On this early return mActivity stays null, so handleAdReqError reports nothing for this
        // instance.
        if ((adInfo == null) || (activity == null) || (container == null)) return;
        mAppPosId = appPosId;
        mActivity = activity;
        mAdContainer = container;
        mADListener = adListener;
        isAdDestroy = false;
    }

    @Override
    public void destroy() {
        this.isAdDestroy = true;
    }

    /**
     * Runs on the calling thread and calls onNoAD directly, with no tracking call.
     */
    public void handleAdReqError() {
        if (!isAdDestroy) {
            if (mActivity != null) {
                if (mADListener != null) {
                    mADListener.onNoAD(new AdError(200003, "get ad info error."));
                }
            }
        }
    }
}

/*
 * Banner delegates keep their activity, container, listener, slot index and position id here. A
 * destroy flag stops failure reports. If adInfo, activity or container is null, the constructor
 * returns early, so mActivity stays null and handleAdReqError does nothing.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.model.AdInfo;

public abstract class BaseBannerADDelegate extends BaseADDelegate implements IBannerAD {
    public Activity mActivity;
    public ViewGroup mAdContainer;
    public BannerADListener mADListener;
    public boolean isAdDestroy;

    public int mAdIndex;
    public String mAppPosId;

    public BaseBannerADDelegate(AdInfo adInfo, String appPosId, int adIndex, Activity activity, ViewGroup adContainer, BannerADListener adListener, int componentType) {
        super(componentType);
        if (adInfo == null || activity == null || adContainer == null) {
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
        // The empty statement drops the report for a destroyed or activity-less delegate;
        // otherwise onFailed with 200003 runs at once on the calling thread.
        if (isAdDestroy || mActivity == null);
        else if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200003,
                    "get ad info error."));
        }
    }
}

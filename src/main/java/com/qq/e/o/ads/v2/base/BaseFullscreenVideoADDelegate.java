/*
 * Fullscreen video delegates store every constructor argument without checks. handleAdReqError
 * posts to the main thread, where it checks the destroy flag when the task runs. It then logs an
 * error request and notifies the listener. A missing activity or order id makes the constructor
 * itself schedule that failure.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.RunUtil;

public abstract class BaseFullscreenVideoADDelegate extends BaseADDelegate implements IFullscreenVideoAD {
    public Activity mActivity;
    public AdInfo mAdInfo;
    public FullscreenVideoADListener mADListener;
    public boolean isAdDestroy;

    public int mAdIndex;
    public String mOrderId;
    public String mAppPosId;

    public BaseFullscreenVideoADDelegate(Activity activity, String appPosId, AdInfo adInfo, int adIndex, String oid, FullscreenVideoADListener adListener, int componentType) {
        super(componentType);
        mActivity = activity;
        mAdInfo = adInfo;
        mAdIndex = adIndex;
        mOrderId = oid;
        mAppPosId = appPosId;
        isAdDestroy = false;
        this.mADListener = adListener;
        // The fields are set first, so that the posted task can report the error.
        if (activity == null || TextUtils.isEmpty(oid)) {
            handleAdReqError();
        }
    }

    @Override
    public void destroy() {
        isAdDestroy = true;
    }

    public void handleAdReqError() {
        // isAdDestroy is read inside the task, so calling destroy after posting but before the
        // task runs still suppresses the report.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (isAdDestroy || mActivity == null);
                else {
                    Context applicationContext = mActivity.getApplicationContext();
                    // posType 7 goes to buildAdLogReq, which replaces it with 8 or 9 when
                    // componentType is 1 or 2.
                    adError(applicationContext, mAppPosId, mAdInfo.getSdt(), 7, mOrderId, "200003");
                    if (mADListener != null) {
                        mADListener.onFailed(mAdIndex, new AdError(200003,
                                "get ad info error."));
                    }
                }
            }
        });
    }

}

package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.RunUtil;

/**
 * Base for reward video delegates; a missing activity or info reports an error from the
 * constructor.
 */
public abstract class BaseRewardVideoADDelegate extends BaseADDelegate implements IRewardVideoAD {

    public Activity mActivity;
    public RewardVideoADListener mADListener;
    public int mAdIndex;
    public String mOrderId;
    public AdInfo mAdInfo;
    public String mAppPosId;
    public boolean isAdDestroy;

    public BaseRewardVideoADDelegate(Activity activity, String appPosId, AdInfo adInfo, int adIndex, String orderId,
                                     RewardVideoADListener adListener, int componentType) {
        super(componentType);
        mActivity = activity;
        mAdInfo = adInfo;
        mAdIndex = adIndex;
        mOrderId = orderId;
        mAppPosId = appPosId;
        isAdDestroy = false;
        mADListener = adListener;
        // The fields are set first, so that the queued error callback can report. With a null
        // activity it still reports nothing.
        if ((adInfo == null) || (activity == null)) {
            handleAdReqError();
        }
    }

    @Override
    public void destroy() {
        this.isAdDestroy = true;
    }

    public void handleAdReqError() {
        // Posted to the main thread, so the listener fires after the subclass constructor returns
        // and can see isAdDestroy set by an early destroy().
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isAdDestroy && (mActivity != null)) {
                    // The mActivity check is the only null guard here; mAdInfo is assumed set
                    // whenever mActivity is.
                    adError(mActivity.getApplicationContext(), mAppPosId, mAdInfo.getSdt(), 5, mOrderId, "200003");
                    if (mADListener != null) {
                        mADListener.onFailed(mAdIndex, new AdError(200003, "get ad info error."));
                    }
                }
            }
        });
    }
}

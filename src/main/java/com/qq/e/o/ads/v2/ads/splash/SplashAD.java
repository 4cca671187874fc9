package com.qq.e.o.ads.v2.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;

/**
 * Splash ad of one position (type 3), loaded as soon as it is constructed. The configured entries
 * are tried one at a time: when an entry finds no ad, the next one is tried, and the caller hears
 * onNoAD only when none is left. Delegates are built on the main thread, because the splash
 * delegates' CountDownTimers need a Looper.
 */
public class SplashAD extends BaseAD implements SplashADListener {

    private WeakReference<Activity> mActivityWeakReference;
    private String mAppPosId;
    private ViewGroup mAdContainer;
    private SplashADListener mADListener;
    private int mAdType;
    private String mOrderId;
    private ISplashAD mSplashAD;

    public SplashAD(Activity activity, String appPosId, ViewGroup adContainer, SplashADListener adListener) {
        // With a null activity or container, nothing is requested and adListener is never called.
        if (activity == null || adContainer == null) {
            ILog.e("params error, activity=" + activity + ", adContainer=" + adContainer);
            return;
        }
        ILog.i("SplashAD construction");
        mActivityWeakReference = new WeakReference<>(activity);
        mAppPosId = appPosId;
        mAdContainer = adContainer;
        mADListener = adListener;
        // i_component_type is not taken from any parameter here, unlike in FullscreenVideoAD, so
        // it keeps the value BaseAD gives it.
        fetchADParams(activity.getApplicationContext(), appPosId, 3, -1, i_component_type);
    }

    @Override
    public void handleAdInfo(final AdItem aics, final String orderId) {
        // Posted to the main thread because makeAD builds the delegate here, and splash delegates
        // need a Looper.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                addAll(aics);
                mAdType = aics.getApt();
                mOrderId = orderId;
                // Only the first entry fails straight to the caller with 200003. Once a delegate
                // exists, its onNoAD moves on to the next entry.
                if (!makeAD()) {
                    handleAdReqError(200003, "get ad info error.");
                }
            }
        });
    }

    /**
     * Builds the delegate of the next entry; false when no entry is left, it does not parse or the
     * activity is gone.
     */
    private boolean makeAD() {
        String adResp = poll();
        ILog.i("make next adResp ：" + adResp);
        // A collected activity ends the chain just as an empty queue does.
        Activity activity = mActivityWeakReference.get();
        if (adResp == null || activity == null) {
            return false;
        }
        AdInfo adInfo = JsonUtil.parseObject(adResp, AdInfo.class);
        if (adInfo == null) {
            return false;
        }
        try {
            mSplashAD = ADFactory.getSplashADDelegate(adInfo, mAppPosId, mAdType, mOrderId, activity, mAdContainer, this, i_component_type);
            return true;
        } catch (Exception e) {
            ILog.p(e);
            return false;
        }
    }

    @Override
    public void handleAdReqError(final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onNoAD(new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    @Override
    public void onNoAD(final AdError error) {
        // Posted, so that a delegate failing inside its constructor has been stored by then.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ILog.e("splash onNoAD code=" + error.getErrorCode() + ", msg=" + error.getErrorMsg());
                // The failed delegate is destroyed before the next one is built, so at most one
                // delegate is held at a time.
                if (mSplashAD != null) {
                    mSplashAD.destroy();
                    mSplashAD = null;
                }
                if (!makeAD()) {
                    // The caller hears the error of the last entry tried; earlier errors are only
                    // logged.
                    clear();
                    if (mADListener != null) {
                        mADListener.onNoAD(error);
                    }
                }
            }
        });
    }

    /**
     * These four events are forwarded on the delegate's own thread, without a main-thread post.
     */
    @Override
    public void onADPresent() {
        if (mADListener != null) {
            mADListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
    }

    @Override
    public void onADTimeOver() {
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void onADSkip() {
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }
}

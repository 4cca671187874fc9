/*
 * Loads one interstitial ad through a waterfall of candidate slots and reports the outcome to the
 * app's listener on the main thread. loadAD starts a 5 second timer and asks BaseAD for ad
 * parameters. handleAdInfo then builds one delegate per entry of the next polled group through
 * ADFactory, with this object as their listener. The slots report back through onSuccess and
 * onFailed, which share adStates. Together they pick the lowest-index slot that loaded once every
 * earlier one has failed, and move to the next group when a whole group fails. closeAD acts only
 * on the slot chosen this way, and destroy releases every slot.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import android.app.Activity;
import android.os.CountDownTimer;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * desc : 插屏广告
 */
public class InterstitialAD extends BaseAD implements InterstitialADListener {
    /**
     * Ad type of the current ad item, read from getApt() in handleAdInfo and handed to the factory
     * for every slot.
     */
    private int mAdType;

    /**
     * Strong copy of the activity, refreshed from the weak reference by every activityNotNull
     * call; loadAD reads it right after that check.
     */
    private Activity mActivity;
    /**
     * The only hold on the caller's activity, and a weak one; it stays null when the constructor
     * got a null activity.
     */
    private WeakReference<Activity> mActivityWeakReference;

    /**
     * Slot chosen to be shown; set by onSuccess or onFailed only when every lower index has
     * failed, and null until then.
     */
    private IInterstitialAD mIInterstitialAD;
    /**
     * Slots of the current group, indexed as passed to the factory; onSuccess and onFailed use
     * their int argument as an index into this array and adStates, and makeAD replaces both for
     * each new group.
     */
    private IInterstitialAD[] mIInterstitialADs;

    /**
     * Timeout of 5000 ms whose 1000 ms ticks do nothing; it is stopped when an ad is received or
     * presented, when any slot loads, and by handleWhenError on every reported error.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            if (mADListener != null) {
                // Drops any chosen ad so closeAD does nothing after a timeout. The activity stays,
                // so later callbacks and a new loadAD still pass the activityNotNull check.
                mIInterstitialAD = null;
                ILog.e(String.format(Locale.getDefault(), "InterstitialAD onFailed code=%s, msg=%s", 200004, "time out."));
                // Code 9 marks the timeout to the app, while request errors and a lost activity
                // use 7.
                handleWhenError(9, 200004, "time out.");
            }
        }
    };
    private String mAppPosId;
    private InterstitialADListener mADListener;
    /**
     * One state per slot of the current group: 0 loading, 1 loaded, 2 failed, 3 discarded because
     * a lower index loaded.
     */
    private int[] adStates;
    private String mOrderId;

    /**
     * Defaults the component type to 0.
     */
    public InterstitialAD(Activity activity, String appPosId, InterstitialADListener adListener) {
        this(activity, appPosId, adListener, 0);
    }

    public InterstitialAD(Activity activity, String appPosId, InterstitialADListener adListener, int componentType) {
        i_component_type = componentType;
        // With a null activity only i_component_type is set; the listener, position id and weak
        // reference stay null.
        if (activity == null) {
            ILog.e("params error,activity=null");
            return;
        }
        ILog.i("InterstitialAD  construction");

        mActivityWeakReference = new WeakReference<>(activity);

        mADListener = adListener;
        mAppPosId = appPosId;
    }

    /**
     * 获取activity，为空时回调错误
     */
    private boolean activityNotNull() {
        // Refetched on every call so each callback sees whether the activity is still alive; when
        // it is gone the app gets onFailed code 7 with error 200013 in place of the callback that
        // asked.
        mActivity = mActivityWeakReference.get();
        if (mActivity == null) {
            handleWhenError(7, 200013, "InterstitialAD's activity null.");
            return false;
        }

        return true;
    }

    private void cancelCountDown() {
        mCountDownTimer.cancel();
    }

    /**
     * Cancelling first keeps the timer from adding a timeout error after this one; the first
     * argument is a reason code (7 or 9) or, once a whole waterfall has failed, the index of the
     * last failing slot.
     */
    private void handleWhenError(final int code, final int errorCode, final String errorMsg) {
        cancelCountDown();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(code, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     * 处理获取到的广告信息
     */
    @Override
    public void handleAdInfo(final AdItem adInfo, final String orderId) {
        // Runs on a worker thread; mAdType and mOrderId must be set before makeAD because the
        // factory reads them for every slot.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 将原始广告信息数据放入父类的基本广告列表
                addAllGroups(adInfo);
                // 获取广告数据成功，更新adType
                mAdType = adInfo.getApt();
                mOrderId = orderId;
                // False means no group was left or it could not be built; the app then gets
                // onFailed code 7 with error 200003.
                if (!makeAD()) {
                    handleAdReqError(200003, "get ad info error.");
                }
            }
        })
                .start();
    }

    /**
     * 实例化广告的重要实现点 ADFactory。
     *
     * @return true 实例化成功 false 列表没有广告或实例化失败
     */
    private boolean makeAD() {
        // Next group as a JSON array string; null means the waterfall is used up.
        String adResp = poll();
        ILog.i("make next adResp ：" + adResp);
        if (adResp == null) {
            cancelCountDown();
            return false;
        }

        AdInfo[] adInfos = JsonUtil.parseArray(adResp, AdInfo.class);
        if (adInfos == null) {
            cancelCountDown();
            return false;
        }

        // Fresh arrays start every state at 0, so a 3-entry group gives adStates [0,0,0].
        mIInterstitialADs = new IInterstitialAD[adInfos.length];
        adStates = new int[adInfos.length];
        try {
            for (int i = 0; i < adInfos.length; i++) {
                mIInterstitialADs[i] = ADFactory.getInterstitialADDelegate(adInfos[i], mAppPosId, mAdType, i, mOrderId, mActivityWeakReference.get(), this, i_component_type);
            }

            // Also reached for an empty array, which builds no slot at all.
            return true;
        } catch (Exception e) {
            ILog.p(e);

            return false;
        }
    }

    /**
     * 处理广告请求失败的情况
     */
    @Override
    public void handleAdReqError(int errorCode, String errorMsg) {
        handleWhenError(7, errorCode, errorMsg);
    }

    /**
     * 关闭广告
     */
    public void closeAD() {
        // Posted to the main thread and done only while the activity is alive; before a slot is
        // chosen it does nothing.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mIInterstitialAD != null) {
                        mIInterstitialAD.closeAD();
                    }
                }
            }
        });
    }

    /**
     * 广告销毁
     */
    public void destroy() {
        // 清除广告列表
        clear();
        // 阻止线程倒计时
        cancelCountDown();
        // activity置空
        mActivity = null;
        mActivityWeakReference.clear();
        // Every slot of the layer goes, the chosen one among them, also those still loading or
        // waiting for an earlier one.
        if (mIInterstitialADs != null) {
            for (IInterstitialAD iInterstitialAD : mIInterstitialADs) {
                if (iInterstitialAD != null) {
                    iInterstitialAD.destroy();
                }
            }
        }
    }

    /**
     * 拉取广告，负责发起请求，广告实例返回在回调中
     * 包括广告加载超时的处理
     */
    public void loadAD() {
        // Without a live activity nothing is requested; activityNotNull has already sent onFailed
        // code 7.
        if (activityNotNull()) {
            // 开启倒计时5秒，如果5秒还没回调成功，则回调超时错误
            mCountDownTimer.start();
            // The timer is started before the request so its 5 seconds cover the parameter fetch
            // and the slot loads.
            fetchADParams(mActivity.getApplicationContext(), mAppPosId, 2, -1, i_component_type);
        }

    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        // Click, close, present and receive are each forwarded on the main thread only while the
        // activity is alive; otherwise activityNotNull turns them into onFailed code 7.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                }
            }
        });
    }

    /**
     * 广告的关闭
     */
    @Override
    public void onADClosed() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }
            }
        });
    }

    /**
     * 广告的展示
     */
    @Override
    public void onADPresent() {
        // 取消超时倒计时
        cancelCountDown();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mADListener != null) {
                        mADListener.onADPresent();
                    }
                }
            }
        });
    }

    /**
     * 广告的接收
     */
    @Override
    public void onADReceive() {
        // 取消超时倒计时
        cancelCountDown();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mADListener != null) {
                        mADListener.onADReceive();
                    }
                }
            }
        });
    }

    /**
     * 广告的失败
     */
    @Override
    public void onFailed(final int code, final AdError error) {
        // Runs on the main thread like onSuccess, so updates to adStates from the two happen one
        // at a time.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 如果值为3（销毁状态）不做任何处理，直接跳出。
                if (adStates[code] == 3) {
                    return;
                }
                // Marked failed before any check so later callbacks from other slots see this slot
                // as failed.
                adStates[code] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s",
                        code, error.getErrorCode(), error.getErrorMsg()));

                // 判断所有前面的广告（比自己index小的广告）的状态为2（失败状态）是
                if (code > 0) {
                    // A lower slot still loading or loaded keeps priority, so this failure only
                    // records its state.
                    for (int i = code - 1; i >= 0; --i) {
                        if (adStates[i] != 2) {
                            return;
                        }
                    }
                }

                // 判断第一个状态为1的广告，使用
                for (int i = code + 1; i < adStates.length; ++i) {
                    // 如果自己有一个状态还为未拉取，默认为0，代表有在拉取的。
                    // 直接跳过，等待拉取成功
                    if (adStates[i] == 0) {
                        // A higher slot still loading decides later through its own callback;
                        // states [2,0,1] on slot 0's failure stop here, and when slot 1 then
                        // fails, [2,2,1] picks slot 2.
                        return;
                    }
                    // 如果自己有一个状态为1（拉取成功），开始使用自己
                    if (adStates[i] == 1) {
                        // Chosen without calling the app.
                        mIInterstitialAD = mIInterstitialADs[i];
                        break;
                    }
                }

                // Only a group where every slot failed, e.g. [2,2,2], moves the waterfall on; any
                // 0, 1 or 3 stops it.
                boolean isAllFailed = true;
                for (int i : adStates) {
                    if (i != 2) {
                        isAllFailed = false;
                        break;
                    }
                }


                if (isAllFailed) {
                    // 获取下一层广告
                    if (!makeAD()) {
                        // 如果没有下一层广告，则将自己使用广告那一层的错误信息使用
                        // 清空剩下的广告
                        clear();
                        // The index of the slot whose failure ended the waterfall goes out as the
                        // code, with that slot's error.
                        handleWhenError(code, error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * 广告的成功
     */
    @Override
    public void onSuccess(final int index) {
        // Stops the timeout as soon as any slot loads, even one that still waits behind lower
        // indexes.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 取消超时倒计时
                cancelCountDown();
                // 设置自己的状态为1（成功）
                adStates[index] = 1;
                // 将所有index大于自己的广告设为废弃广告
                for (int i = index + 1; i < mIInterstitialADs.length; i++) {
                    // Higher slots can no longer be chosen, so they are destroyed, and their late
                    // onFailed calls return at the state-3 check.
                    adStates[i] = 3;
                    if (mIInterstitialADs[i] != null) {
                        mIInterstitialADs[i].destroy();
                        mIInterstitialADs[i] = null;
                    }
                }

                // 如果存在前面的广告，判断他们的广告状态，如果所有前面的广告状态为2（失败）
                // 自己可以使用
                if (index > 0) {
                    for (int i = index - 1; i >= 0; --i) {
                        if (adStates[i] != 2) {
                            return;
                        }
                    }
                }

                // Reached only for index 0 or when every lower slot failed, e.g. index 2 with
                // states [2,2,1]; nothing is forwarded to the app here.
                mIInterstitialAD = mIInterstitialADs[index];
            }
        });
    }
}

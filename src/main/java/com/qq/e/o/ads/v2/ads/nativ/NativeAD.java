/*
 * Loads one native ad through a waterfall of candidate slots built by ADFactory, then shows it in
 * the given container, keeps it as preloaded, or hands its view to the app. loadAD starts a 5
 * second timer and asks BaseAD for ad parameters. handleAdInfo builds the slots of the next polled
 * group, and their onSuccess and onFailed callbacks update adStates on the main thread to pick the
 * lowest-index slot that loaded once every earlier one has failed. Choosing a slot raises
 * onPreload. Outside a preload it then calls showAD when auto rendering is on; during a preload it
 * sets isPreloaded instead; and with auto rendering off the app's onSuccess receives the view.
 * render, getAdView and showAD act on the chosen slot, while destroy and onADClosed release every
 * slot.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * desc : 自渲染广告
 */
public class NativeAD extends BaseAD implements NativeADListener, INativeAD {
    /**
     * Timeout of 5000 ms whose 1000 ms ticks do nothing; unlike the other paths it calls the app
     * listener directly instead of posting to the main thread.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mADListener != null) {
                ILog.e(String.format(Locale.getDefault(), "NativeAD onFailed code=%s, msg=%s", 200004, "time out."));
                mADListener.onFailed(7, new AdError(200004, "time out."));
                // Every forward to the app checks the listener for null, so after the timeout
                // error the app hears nothing more, even if a slot loads later.
                mADListener = null;
            }
        }
    };
    /**
     * Slot used by showAD, render and getAdView; null until onSuccess or onFailed picks one.
     */
    private INativeAD mINativeAD;
    /**
     * Slots of the current group, indexed as passed to the factory and matching adStates; makeAD
     * replaces both for each group.
     */
    private INativeAD[] mINativeADs;
    private ViewGroup mAdContainer;
    /**
     * When true, a chosen slot is shown at once unless preloading; when false, its view goes to
     * the app through onSuccess.
     */
    private boolean mAutoRender;
    private int mAdWidth;
    private int mAdHeight;
    private int mAdStyle;
    private Activity mActivity;
    private WeakReference<Activity> mActivityWeakReference;
    private String mAppPosId;
    private NativeADListener mADListener;
    /**
     * One state per slot: 0 loading, 1 loaded, 2 failed, 3 discarded because a lower index loaded.
     */
    private int[] adStates;
    private int mAdType;
    private String mOrderId;
    /**
     * Set by preloadAD so a chosen slot is kept rather than shown; showAD, destroy and onADClosed
     * reset it.
     */
    private boolean isPreload = false;
    /**
     * True once a slot was chosen during a preload and not yet shown, destroyed or closed.
     */
    private boolean isPreloaded = false;

    public NativeAD(Activity activity, String appPosId, ViewGroup container, int w, int h, int adStyle,
                    NativeADListener adListener) {
        // Defaults to auto rendering and component type 0.
        this(activity, appPosId, container, w, h, adStyle, adListener, true, 0);
    }


    public NativeAD(Activity activity, String appPosId, ViewGroup container, int w, int h,
                    int adStyle, NativeADListener adListener,
                    int componentType) {
        this(activity, appPosId, container, w, h, adStyle, adListener, true, componentType);
    }

    public NativeAD(Activity activity, String appPosId, ViewGroup container, int w, int h,
                    int adStyle, NativeADListener adListener,
                    boolean autoRender) {
        this(activity, appPosId, container, w, h, adStyle, adListener, autoRender, 0);
    }

    /**
     * @param activity     主界面activity
     * @param appPosId     广告位ID
     * @param container    外部传入的容器，广告会添加进这个布局中
     * @param w            广告的宽度
     * @param h            广告的高度
     * @param adStyle      广告样式
     * @param autoRender   是否自动渲染
     */
    public NativeAD(Activity activity, String appPosId, ViewGroup container, int w, int h,
                    int adStyle, NativeADListener adListener,
                    boolean autoRender, int componentType) {
        // With a null activity the constructor only logs; every field, component type included,
        // keeps its default.
        if (activity == null) {
            ILog.e("params error, activity=null");
            return;
        }
        ILog.i("NativeAD  construction");

        mActivityWeakReference = new WeakReference<>(activity);
        i_component_type = componentType;

        mAdContainer = container;
        mADListener = adListener;
        mAdWidth = w;
        mAdHeight = h;
        mAdStyle = adStyle;
        mAutoRender = autoRender;
        mAppPosId = appPosId;
    }

    /**
     * 获取activity，为空时回调错误
     */
    private boolean activityNotNull() {
        // Refetched on every call; when the activity is gone the app gets onFailed code 7 with
        // error 200014 in place of the callback.
        mActivity = mActivityWeakReference.get();
        if (mActivity == null) {
            handleWhenError(7, 200014, "NativeAD's activity null.");
            return false;
        }

        return true;
    }

    /**
     * Does not stop the timer, so the paths that end a load cancel it themselves.
     */
    private void handleWhenError(final int code, final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(code, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    public boolean isPreloaded() {
        return isPreloaded;
    }

    /**
     * {@inheritDoc}
     * 处理获取到的广告信息
     */
    @Override
    public void handleAdInfo(final AdItem adInfo, final String orderId) {
        // Worker thread; mAdType and mOrderId are set before makeAD because the factory reads them
        // for each slot.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addAllGroups(adInfo);
                mAdType = adInfo.getApt();
                mOrderId = orderId;
                if (!makeAD()) {
                    handleAdReqError(200003, "get ad info error.");
                }
            }
        }).start();

    }

    private boolean makeAD() {
        String adResp = poll();
        ILog.i("make next adResp ：" + adResp);
        if (adResp == null) {
            // handleAdReqError does not stop the timer here, so without this cancel a timeout
            // error would follow the request error.
            cancelCountDown();
            return false;
        }

        AdInfo[] adInfos = JsonUtil.parseArray(adResp, AdInfo.class);
        if (adInfos == null) {
            cancelCountDown();
            return false;
        }

        // Fresh arrays start every state at 0, so a 3-entry group gives [0,0,0]; an empty array
        // builds no slot and still returns true.
        mINativeADs = new INativeAD[adInfos.length];
        adStates = new int[adInfos.length];
        try {
            for (int i = 0; i < adInfos.length; i++) {
                mINativeADs[i] = ADFactory
                        .getNativeADDelegate(adInfos[i], mAppPosId, mAdType, i, mAdWidth, mAdHeight,
                                mAdStyle, mOrderId, mActivityWeakReference.get(),
                                mAdContainer, this, mAutoRender, i_component_type);
            }

            return true;
        } catch (Exception e) {
            // An exception for any entry makes the caller treat the whole group as unbuilt.
            ILog.p(e);

            return false;
        }
    }

    /**
     * 处理广告请求失败的情况
     */
    @Override
    public void handleAdReqError(final int errorCode, final String errorMsg) {
        // Always reports code 7 on the main thread.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(7, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    /**
     * 拉取广告，负责发起请求，广告实例返回在回调中
     * 包括广告加载超时的处理
     */
    @Override
    public void loadAD() {
        if (activityNotNull()) {
            // 开启倒计时5秒，如果5秒还没回调成功，则回调超时错误
            mCountDownTimer.start();
            // Started after the timer so its 5 seconds cover the parameter fetch and the slot
            // loads; the native request also sends mAdStyle.
            fetchADParams(mActivity.getApplicationContext(), mAppPosId, 4, mAdStyle, i_component_type);
        }
    }

    /**
     * 广告展示
     *
     * @param activity activity
     * @param container 容器
     */
    @Override
    public void showAD(final Activity activity, final ViewGroup container) {
        // clear and the timer cancel run at once on the calling thread; the show itself is posted
        // to the main thread and skipped when no slot is chosen or the activity is gone.
        clear();
        cancelCountDown();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mINativeAD != null) {
                        isPreload = false;
                        isPreloaded = false;
                        mINativeAD.showAD(activity, container);
                    }
                }
            }
        });
    }

    @Override
    public void preloadAD() {
        // The flag must be set before loadAD so a slot chosen by this load is marked preloaded
        // instead of being shown.
        isPreload = true;
        loadAD();

    }

    @Override
    public void render() {
        // Does nothing until a slot is chosen.
        if (mINativeAD != null) {
            mINativeAD.render();
        }
    }

    @Override
    public void destroy() {
        // 清除广告列表
        clear();
        // 阻止线程倒计时
        cancelCountDown();
        // From here on activityNotNull fails, so forwarded callbacks become onFailed code 7.
        mActivity = null;
        mActivityWeakReference.clear();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {

                isPreload = false;
                isPreloaded = false;

                // Every slot of the layer goes, as on close, also those still loading or waiting
                // for a higher-priority one.
                if (mINativeADs != null) {
                    for (INativeAD iNativeAD : mINativeADs) {
                        if (iNativeAD != null) {
                            iNativeAD.destroy();
                        }
                    }
                }
            }
        });
    }

    private void cancelCountDown() {
        mCountDownTimer.cancel();
    }

    @Override
    public void onADClicked() {
        // Forwarded only while the activity is alive; otherwise the app gets onFailed code 7.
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

    @Override
    public void onADClosed() {
        // Unlike the other callbacks, close needs no live activity: it resets the preload flags,
        // destroys every slot and then tells the app.
        clear();

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                isPreload = false;
                isPreloaded = false;

                for (INativeAD iNativeAD : mINativeADs) {
                    if (iNativeAD != null) {
                        iNativeAD.destroy();
                    }
                }

                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }
        });
    }

    @Override
    public void onADPresent() {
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
                // Marked failed first so later callbacks from other slots see it.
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
                        // Slot i loaded earlier but could not be used while this slot was pending,
                        // so it gets here the same steps onSuccess applies to a usable slot.
                        cancelCountDown();
                        mINativeAD = mINativeADs[i];
                        onPreload();
                        if (!isPreload) {
                            if (mAutoRender) {
                                showAD(mActivity, mAdContainer);
                            }
                        } else {
                            isPreloaded = true;
                        }
                        if (mADListener != null && !mAutoRender) {
                            // The index passed is the chosen slot's, not the failing one's.
                            mADListener.onSuccess(i, mINativeAD.getAdView());
                        }
                        break;
                    }
                }

                // Only a group where every slot failed, e.g. [2,2,2], moves the waterfall to the
                // next group.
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
                        // Needed because handleWhenError leaves the timer running, which would
                        // otherwise add a second, timeout error.
                        cancelCountDown();
                        // The index of the slot whose failure ended the waterfall goes out as the
                        // code.
                        handleWhenError(code, error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }
        });

    }

    @Override
    public View getAdView() {
        // Requires a chosen slot; mINativeAD is null before one is picked.
        return mINativeAD.getAdView();
    }

    @Override
    public void onPreload() {

        // Forwarded on the main thread only while the activity is alive; called internally each
        // time a slot is chosen, before it is shown or marked preloaded.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (mADListener != null) {
                        mADListener.onPreload();
                    }
                }
            }
        });

    }

    /**
     * 广告的成功
     */
    @Override
    public void onSuccess(final int index, final View v) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 设置自己的状态为1（成功）
                adStates[index] = 1;
                // 将所有index大于自己的广告设为废弃广告
                for (int i = index + 1; i < mINativeADs.length; i++) {
                    // Higher slots lose for good: they are destroyed, and their late onFailed
                    // calls return at the state-3 check.
                    adStates[i] = 3;
                    if (mINativeADs[i] != null) {
                        mINativeADs[i].destroy();
                        mINativeADs[i] = null;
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

                // 取消超时倒计时 only here: a load that waits for an earlier slot may never be used.
                cancelCountDown();
                // Reached only for index 0 or when every lower slot failed, e.g. index 2 with
                // states [2,2,1].
                mINativeAD = mINativeADs[index];
                onPreload();
                // Outside a preload with auto rendering on, the slot is shown in the constructor's
                // container; during a preload it only waits for showAD.
                if (!isPreload) {
                    if (mAutoRender) {
                        showAD(mActivity, mAdContainer);
                    }
                } else {
                    isPreloaded = true;
                }
                if (mADListener != null && !mAutoRender) {
                    // With auto rendering off the app places the view itself, so it receives it
                    // here.
                    mADListener.onSuccess(index, mINativeAD.getAdView());
                }
            }
        });
    }
}

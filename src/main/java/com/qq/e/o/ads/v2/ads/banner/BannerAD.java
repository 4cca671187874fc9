/*
 * Shows one banner chosen from a prioritized batch of ad sources. loadAD starts a five-second
 * timeout and asks the base class for ad parameters. handleAdInfo then builds the batch on a
 * background thread: makeAD polls the next response, parses it and creates one delegate per entry.
 * Each delegate reports back by its index through onSuccess or onFailed, which update adStates on
 * the main thread. The lowest-index source that loads is shown once every lower index has failed.
 * If a whole batch fails, the next batch is tried. Failures and events reach the listener on the
 * main thread.
 */
package com.qq.e.o.ads.v2.ads.banner;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BannerAD extends BaseAD implements BannerADListener, IBannerAD {
    /**
     * Watchdog started by loadAD. It is cancelled by showAD, onADPresent, handleAdReqError and
     * when no batch remains. The tick callback is unused.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mADListener != null) {
                ILog.e(String.format(Locale.getDefault(), "BannerAD onFailed code=%s, msg=%s", 200004, "time out."));
                mADListener.onFailed(7, new AdError(200004, "time out."));
                // Clearing the listener means every later result or event after a timeout,
                // including a late presentation, is dropped.
                mADListener = null;
            }
        }
    };
    private WeakReference<Activity> mActivityWeakReference;
    private IBannerAD iBannerAD;
    /**
     * One delegate per entry of the current batch, where the index is the priority and 0 is
     * highest. Each successful makeAD replaces this array.
     */
    private IBannerAD[] iBannerADs;
    // per ad state: 0 = new, 1 = loaded, 2 = failed, 3 = discarded
    private int[] adStates;
    private BannerADListener mADListener;
    private ViewGroup mAdContainer;
    private int mAdHeight;
    private int mAdType;
    private String mAppPosId;
    private String mOrderId;
    private Activity mActivity;

    public BannerAD(Activity activity, String appPosId, ViewGroup adContainer, int adHeight, BannerADListener listener) {
        this(activity, appPosId, adContainer, adHeight, listener, 0);
    }

    public BannerAD(Activity activity, String appPosId, ViewGroup adContainer, int adHeight, BannerADListener listener, int componentType) {
        i_component_type = componentType;
        // With a missing activity or container, the remaining fields stay unset.
        if (activity == null || adContainer == null) {
            ILog.e(String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s", activity, adContainer));
            return;
        }
        ILog.i("Banner  construction");
        mActivityWeakReference = new WeakReference<>(activity);
        mAdContainer = adContainer;
        mAdHeight = adHeight;
        this.mADListener = listener;
        this.mAppPosId = appPosId;
    }

    private boolean activityNotNull() {
        // Refreshes mActivity on every call. When the weak reference has been cleared, it reports
        // 200012 on the main thread and returns false, so callers skip forwarding.
        if ((mActivity = mActivityWeakReference.get()) == null) {
            handleWhenError(7, 200012, "BannerAD's activity null.");
            return false;
        } else {
            return true;
        }
    }

    private void cancelCountDown() {
        mCountDownTimer.cancel();
    }

    private void handleWhenError(final int i, final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(i, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    /**
     * Takes the next response batch from poll and parses it into AdInfo entries. It sizes both
     * arrays to the entry count, with every state starting at 0. Each delegate receives its index
     * so it can report back. Returns false when no batch is left, when parsing fails or when the
     * factory throws.
     */
    private boolean makeAD() {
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
        iBannerADs = new IBannerAD[adInfos.length];
        adStates = new int[adInfos.length];
        try {
            for (int index = 0; index < adInfos.length; index++) {
                iBannerADs[index] = ADFactory.getBannerADDelegate(adInfos[index], mAppPosId, mAdType, index, mAdHeight, mOrderId, mActivityWeakReference.get(), mAdContainer, BannerAD.this, i_component_type);
            }
        } catch (Exception e) {
            ILog.p(e);
            // The timer is not cancelled on this path; both callers cancel it before reporting.
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        clear();
        cancelCountDown();
        mActivity = null;
        // After this, activityNotNull fails, so later delegate callbacks report 200012 instead of
        // forwarding events.
        mActivityWeakReference.clear();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Every source of the batch goes, the shown one among them, also those still
                // loading or waiting for a higher-priority one.
                if (iBannerADs != null) {
                    for (IBannerAD ad : iBannerADs) {
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void handleAdInfo(final AdItem aics, final String orderId) {
        // Runs on a new thread, so polling, JSON parsing and delegate creation stay off the
        // caller's thread. mAdType and mOrderId are set before makeAD because the factory reads
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addAllGroups(aics);
                mAdType = aics.getApt();
                mOrderId = orderId;
                if (!makeAD()) {
                    handleAdReqError(200003, "get ad info error.");
                }
            }
        }).start();
    }

    @Override
    public void handleAdReqError(final int errorCode, final String errorMsg) {
        cancelCountDown();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(7, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    @Override
    public void loadAD() {
        if (activityNotNull()) {
            // Started before fetching, so the five seconds cover both the configuration request
            // and source loading.
            mCountDownTimer.start();
            fetchADParams(mActivity.getApplicationContext(), mAppPosId, 1, -1, i_component_type);
        }
    }

    @Override
    public void onADClicked() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull() && mADListener != null) {
                    mADListener.onADClicked();
                }
            }
        });
    }

    @Override
    public void onADClosed() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull() && mADListener != null) {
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
                if (activityNotNull() && mADListener != null) {
                    mADListener.onADPresent();
                }
            }
        });
    }

    @Override
    public void onFailed(final int i, final AdError adError) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (adStates[i] == 3) {
                    return;
                }
                adStates[i] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", i, adError.getErrorCode(), adError.getErrorMsg()));
                // If any higher-priority source has not failed yet, the outcome is left to that
                // source's own callback.
                if (i > 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        if (adStates[j] != 2) {
                            return;
                        }
                    }
                }
                // Scans downward in priority from i. A still-loading source stops the scan, and
                // the first loaded one is shown. Example: with states [2, 2, 1], a failure at
                // index 1 finds index 2 loaded and shows it.
                for (int j = i + 1; j < adStates.length; j++) {
                    if (adStates[j] == 0) {
                        return;
                    }
                    if (adStates[j] == 1) {
                        iBannerAD = iBannerADs[j];
                        showAD();
                        break;
                    }
                }
                // Only when every source in the batch has failed is the next batch tried. If none
                // is left, the error goes out with this index and the last error.
                boolean allError = true;
                for (int state : adStates) {
                    if (state != 2) {
                        allError = false;
                        break;
                    }
                }
                if (allError) {
                    if (!makeAD()) {
                        clear();
                        cancelCountDown();
                        handleWhenError(i, adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final int i) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The timeout stays on until showAD: a load that waits for a higher-priority
                // source may never be shown.
                adStates[i] = 1;
                for (int j = i + 1; j < iBannerADs.length; j++) {
                    adStates[j] = 3;
                    if (iBannerADs[j] != null) {
                        iBannerADs[j].destroy();
                        iBannerADs[j] = null;
                    }
                }
                // Both branches pick and show source i; for index 0 no higher-priority source
                // exists to wait for.
                if (i > 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        if (adStates[j] != 2) {
                            return;
                        }
                    }
                    iBannerAD = iBannerADs[i];
                    showAD();
                } else {
                    iBannerAD = iBannerADs[i];
                    showAD();
                }
            }
        });
    }

    @Override
    public void showAD() {
        // The caller sets iBannerAD beforehand. Showing happens on the main thread, and only while
        // the activity is still alive.
        clear();
        cancelCountDown();
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (activityNotNull()) {
                    if (iBannerAD != null) {
                        iBannerAD.showAD();
                    }
                }
            }
        });
    }
}

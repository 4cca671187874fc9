/*
 * Loads fullscreen video ads for one position (type 7) as a waterfall. handleAdInfo stores the
 * configured groups, and makeAD takes the next group and builds one delegate per entry, giving
 * each its batch index and this object as listener. onSuccess and onFailed run on the main thread
 * and track each index in adStates. They pick the lowest index that loaded once all lower ones
 * have failed. When a whole batch fails the next group is tried, and the caller hears onFailed
 * only when none is left. The chosen delegate is shown at once, or held when preloadAD started the
 * load.
 */
package com.qq.e.o.ads.v2.ads.video;

import android.app.Activity;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Runs a waterfall of fullscreen-video delegates for one position (type 7), as RewardVideoAD does
 * for reward videos: the lowest-index delegate that loads wins, and the other delegates report
 * back to this object through FullscreenVideoADListener. A fullscreen video gives no reward.
 */
public class FullscreenVideoAD extends BaseAD implements IFullscreenVideoAD, FullscreenVideoADListener {

    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Refreshed from the weak reference by activityNotNull before each use; it is the activity
     * that onSuccess and onFailed pass to showAD.
     */
    private Activity mActivity;
    private String mAppPosId;
    private int mAdType;
    private String mOrderId;
    private FullscreenVideoADListener mADListener;
    /**
     * Delegates of the current batch, each at the index it was given; a slot becomes null when a
     * lower index loads and this delegate is destroyed.
     */
    private IFullscreenVideoAD[] mFullscreenVideoADs;
    // per-delegate state: 0 loading, 1 loaded, 2 failed, 3 aborted
    private int[] adStates;
    /**
     * The delegate chosen from the batch; showAD, hasShown and getExpireTimestamp act on it and
     * fall back to doing nothing, false or 0 while it is null.
     */
    private IFullscreenVideoAD mFullscreenVideoAD;
    /**
     * True when the load came from preloadAD: a chosen delegate is then held rather than shown,
     * and isPreloaded turns true.
     */
    private boolean isPreload = false;
    private boolean isPreloaded = false;

    public FullscreenVideoAD(Activity activity, String appPosId, FullscreenVideoADListener adListener) {
        this(activity, appPosId, adListener, 0);
    }

    public FullscreenVideoAD(Activity activity, String appPosId, FullscreenVideoADListener adListener, int componentType) {
        // Set before the activity check, so it holds even when construction stops early; the
        // three-argument constructor passes 0.
        i_component_type = componentType;
        if (activity == null) {
            ILog.e("params error, activity=null");
            return;
        }
        ILog.i("FullscreenVideoAD construction");
        mAppPosId = appPosId;
        mActivityWeakReference = new WeakReference<>(activity);
        mADListener = adListener;
    }

    @Override
    public void loadAD() {
        // Loading stops with error code 200008 when the Activity has been collected.
        if (activityNotNull()) {
            // 7 is the ad type this class requests, the same value handleAdReqError passes to the
            // listener's onFailed.
            fetchADParams(mActivity.getApplicationContext(), mAppPosId, 7, -1,
                    i_component_type);
        }
    }

    private boolean activityNotNull() {
        // Re-read on every call, so each forwarded callback also checks that the activity is still
        // alive; when it is gone the caller gets onFailed(7, 200008) in place of that callback.
        mActivity = mActivityWeakReference.get();
        if (mActivity == null) {
            handleWhenError(7, 200008, "FullscreenVideoAD's activity null.");
            return false;
        }
        return true;
    }

    @Override
    public void showAD(final Activity activity) {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                // With no chosen delegate or a null activity this does nothing.
                if (mFullscreenVideoAD != null && activity != null) {
                    if (!mFullscreenVideoAD.hasShown()) {
                        mFullscreenVideoAD.showAD(activity);
                    } else {
                        ILog.e("全屏视频广告已展示过，现在重新请求并展示");
                        // A delegate shows only once; a second showAD clears the preload flags and
                        // loads afresh, so onSuccess or onFailed shows the new ad by itself as
                        // soon as one is chosen.
                        isPreload = false;
                        isPreloaded = false;
                        loadAD();
                    }
                }
            }
        });
    }

    @Override
    public long getExpireTimestamp() {
        if (mFullscreenVideoAD != null) {
            return mFullscreenVideoAD.getExpireTimestamp();
        }
        return 0;
    }

    @Override
    public void destroy() {
        // The delegates are destroyed on the main thread, where every change to the batch and its
        // states is made.
        clear();
        mActivity = null;
        mActivityWeakReference.clear();
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                isPreload = false;
                isPreloaded = false;
                // Every delegate of the batch goes, the chosen one among them, also those still
                // loading or waiting for an earlier one.
                if (mFullscreenVideoADs != null) {
                    for (IFullscreenVideoAD iFullscreenVideoAD : mFullscreenVideoADs) {
                        if (iFullscreenVideoAD != null) {
                            iFullscreenVideoAD.destroy();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void handleAdInfo(final AdItem posLocal, final String orderId) {
        // Grouping and delegate building run on a new background thread, not on the main thread
        // used for every later callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // makeAD later polls what is stored here, taking one JSON array of entries per
                // poll.
                addAllGroups(posLocal);
                mAdType = posLocal.getApt();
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
        // A null poll means no group is left, which ends the waterfall.
        if (adResp == null) {
            return false;
        } else {
            // A group that does not parse ends the waterfall with false, just as an empty queue
            // does.
            AdInfo[] adInfos = JsonUtil.parseArray(adResp, AdInfo.class);
            if (adInfos != null) {
                mFullscreenVideoADs = new IFullscreenVideoAD[adInfos.length];
                adStates = new int[adInfos.length];
            } else {
                return false;
            }

            try {
                for (int i = 0; i < adInfos.length; i++) {
                    // Index i is the key the delegate reports back with in onSuccess and onFailed;
                    // a factory exception ends this batch with false.
                    mFullscreenVideoADs[i] = ADFactory.getFullscreenVideoADDelegate(adInfos[i], mAppPosId, mAdType, i, mOrderId,
                            mActivityWeakReference.get(), this, i_component_type);
                }
                return true;
            } catch (Exception e) {
                ILog.p(e);
                return false;
            }
        }
    }

    @Override
    public void handleAdReqError(final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (mADListener != null) {
                    // Index 7 here is the ad type, not a batch index.
                    mADListener.onFailed(7, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    /**
     * Each forwarding callback is posted to the main thread, is dropped when there is no listener,
     * and becomes an error through activityNotNull when the activity is gone.
     */
    @Override
    public void onSkippedVideo() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onSkippedVideo();
            }
        });
    }

    @Override
    public void onADLoad() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onADLoad();
            }
        });
    }

    @Override
    public void onADClosed() {
        // Closing ends the whole run: clear() runs as on a failed waterfall, the preload flags
        // reset and the batch is destroyed before the caller hears onADClosed.
        clear();
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                isPreload = false;
                isPreloaded = false;
                for (IFullscreenVideoAD iFullscreenVideoAD : mFullscreenVideoADs) {
                    if (iFullscreenVideoAD != null) {
                        iFullscreenVideoAD.destroy();
                    }
                }
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onADClosed();
            }
        });
    }

    @Override
    public void onVideoCached() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onVideoCached();
            }
        });
    }

    @Override
    public void onVideoComplete() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onVideoComplete();
            }
        });
    }

    @Override
    public void onADClicked() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onADClicked();
            }
        });
    }

    @Override
    public void onADPresent() {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onADPresent();
            }
        });
    }

    @Override
    public void onFailed(final int index, final AdError error) {
        RunUtil.get().mainThread().execute(new Runnable() {

            // Falls through to the next loaded delegate once all earlier ones failed;
            // requests the next batch when every delegate has failed.
            @Override
            public void run() {
                // An aborted delegate lost to a lower index that loaded, so its failure changes
                // nothing.
                if (adStates[index] == 3) {
                    return;
                }

                adStates[index] = 2;
                ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s", index, error.getErrorCode(), error.getErrorMsg()));
                // A lower index that is still loading or has loaded keeps priority, so this
                // failure only records its state.
                if (index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (adStates[i] != 2) {
                            return;
                        }
                    }
                }

                // Scans upward for the next candidate: a loading one means waiting for its result,
                // and a loaded one is chosen. Example: with states [2, 0, 1], index 1 fails, the
                // states become [2, 2, 1], all below 1 have failed, and index 2 is chosen.
                for (int i = index + 1; i < adStates.length; i++) {
                    if (adStates[i] == 0) {
                        return;
                    } else if (adStates[i] == 1) {
                        mFullscreenVideoAD = mFullscreenVideoADs[i];
                        onPreload();
                        if (!isPreload) {
                            showAD(mActivity);
                        } else {
                            isPreloaded = true;
                        }
                        break;
                    }
                }
                // Only when every entry has failed is the next group tried; with none left, the
                // caller gets onFailed with this failure's index and error.
                boolean isDone = true;
                for (int i : adStates) {
                    if (i != 2) {
                        isDone = false;
                        break;
                    }
                }
                if (isDone) {
                    if (!makeAD()) {
                        clear();
                        handleWhenError(index, error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(final int index) {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                // A load aborts every higher index, destroying and nulling those delegates even if
                // they had already loaded.
                adStates[index] = 1;
                for (int i = index + 1; i < mFullscreenVideoADs.length; i++) {
                    adStates[i] = 3;
                    if (mFullscreenVideoADs[i] != null) {
                        mFullscreenVideoADs[i].destroy();
                        mFullscreenVideoADs[i] = null;
                    }
                }
                // If a lower index has not failed, this delegate waits and is chosen later by the
                // onFailed of the last lower one. Example: states [0, 1] wait until index 0 fails,
                // then onFailed picks index 1.
                if (index > 0) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (adStates[i] != 2) {
                            return;
                        }
                    }
                }

                mFullscreenVideoAD = mFullscreenVideoADs[index];
                // The caller hears onPreload whenever a delegate is chosen, in preload mode or
                // not; outside preload mode the ad is shown right away.
                onPreload();
                if (!isPreload) {
                    showAD(mActivity);
                } else {
                    isPreloaded = true;
                }
            }
        });
    }

    /**
     * The index is the batch index from onFailed, or 7 when activityNotNull reports a collected
     * activity.
     */
    private void handleWhenError(final int index, final int errorCode, final String errorMsg) {
        RunUtil.get().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                if (mADListener != null) {
                    mADListener.onFailed(index, new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    @Override
    public void onPreload() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!activityNotNull() || mADListener == null) {
                    return;
                }
                mADListener.onPreload();
            }
        });
    }

    @Override
    public boolean hasShown() {
        if (mFullscreenVideoAD != null) {
            return mFullscreenVideoAD.hasShown();
        }
        return false;
    }

    @Override
    public void preloadAD() {
        // Set before loading, so the delegate chosen later is held rather than shown until the
        // caller calls showAD.
        isPreload = true;
        loadAD();
    }

    /**
     * True once a delegate was chosen in preload mode; showAD's reload, onADClosed and destroy
     * reset it.
     */
    public boolean isPreloaded() {
        return isPreloaded;
    }
}

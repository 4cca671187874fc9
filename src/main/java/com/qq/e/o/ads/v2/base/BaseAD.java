/*
 * Resolves the ad configuration for a position and queues its ad entries as JSON strings for
 * subclasses to take one at a time. fetchADParams resets the shared retry counter, then either
 * calls setInfo at once when HXADConfig.INIT_STATE is 2, or installs an HXSdk.initCallback that
 * runs setInfo when init completes, starting init itself unless the state is 1. setInfo picks one
 * of three static maps by type and builds a key from the app id or getApid. It calls handleAdInfo
 * on a match and reInit on a miss. reInit repeats the init-and-wait cycle while
 * HXADConfig.retryTimes is below 3 and otherwise calls handleAdReqError. The retry counter, init
 * state and callback are static, so every instance shares them.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.data.model.TInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;

/**
 * Holds a queue of serialized ad entries that subclasses consume one at a time through poll(); it
 * stays null until addAll or addAllGroups runs.
 */
public abstract class BaseAD {
    public int i_component_type = 0;
    private ArrayDeque<String> mADTask;

    /**
     * Flattens the nested lists so that each AdInfo in every group becomes one JSON entry, in
     * group order and then element order; for example, groups [[a,b],[c]] queue a, b and c as
     * three entries. On a null or empty list the earlier queue is left as it was.
     */
    protected void addAll(final AdItem aics) {
        if (aics.getAcls() == null || aics.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }

        ILog.i("make ad add all aics.getAcls().size() =  " + aics.getAcls().size());
        // A new deque replaces any earlier one, so entries not yet polled are dropped; the
        // capacity is the group count, and ArrayDeque grows past it as needed.
        mADTask = new ArrayDeque<>(aics.getAcls().size());
        try {
            for (List<AdInfo> adInfoRoot : aics.getAcls()) {
                for (AdInfo adInfo : adInfoRoot) {
                    String aiString = JsonUtil.toJSON(adInfo);
                    ILog.i("aiString : " + aiString);
                    mADTask.offer(aiString);
                }
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    /**
     * Queues one JSON array per inner list instead of one entry per AdInfo, so [[a,b],[c]] gives
     * two entries.
     */
    protected void addAllGroups(final AdItem aics) {
        if (aics.getAcls() == null || aics.getAcls().isEmpty()) {
            ILog.i("ad resp error");
            return;
        }
        ILog.i("make ad add all aics.getAcls().size() =  " + aics.getAcls().size());
        mADTask = new ArrayDeque<>(aics.getAcls().size());
        try {
            for (List<AdInfo> adInfoRoot : aics.getAcls()) {
                String aiString = JsonUtil.toJSON(adInfoRoot);
                ILog.i("aiString : " + aiString);
                mADTask.offer(aiString);
            }
        } catch (Exception e) {
            ILog.p(e);
        }
    }

    /**
     * Keeps the deque, so later poll calls return null until a new fill.
     */
    public void clear() {
        if (mADTask != null)
            mADTask.clear();
    }

    /**
     * Each call starts with the retry counter at 0, which gives it its own allowance of
     * reinitialisations in reInit.
     */
    protected void fetchADParams(final Context context, final String appId, final int posType, final int posSeries, final int type) {
        HXADConfig.retryTimes = 0;
        if (HXADConfig.INIT_STATE == 2) {
            setInfo(context, appId, posType, posSeries, type);
        } else {
            // For state 1 no new init is started here, and the request only waits on the callback
            // chain.
            if (HXADConfig.INIT_STATE != 1) {
                TInfo tInfo = TInfoUtil.getTInfo(context);
                // With an empty stored cid the method returns without calling handleAdInfo or
                // handleAdReqError, so the caller gets no callback.
                if ("".equals(tInfo.getCid())) {
                    ILog.e("广告SDK未调用初始化");
                    return;
                }
                ILog.e("广告SDK初始化失败，正在重新初始化");
                // This init counts against the three retries that reInit allows.
                HXADConfig.retryTimes++;
                HXSdk.initSDK(context, tInfo.getAid(), tInfo.getCh(), tInfo.getCid());
            }
            // Each waiting request chains its callback behind the one already installed, so every
            // request made before init completes is resolved.
            final HXSdk.InitCallback waiting = HXSdk.initCallback;
            HXSdk.initCallback = new HXSdk.InitCallback() {
                @Override
                public void initComplete() {
                    ILog.e("广告SDK初始化完成");
                    HXSdk.initCallback = null;
                    if (waiting != null) {
                        waiting.initComplete();
                    }
                    setInfo(context, appId, posType, posSeries, type);
                }
            };
        }
    }

    public abstract void handleAdReqError(int errorCode, String errorMessage);

    public abstract void handleAdInfo(AdItem aics, String adTag);

    /**
     * Returns null both before any fill and once the queue is drained.
     */
    protected String poll() {
        if (mADTask == null)
            return null;
        return mADTask.poll();
    }


    /**
     * Picks a config map by type (2, 1, anything else) and looks up the position. On a miss it
     * reinitialises, and reports error 8 once no retry is left.
     */
    private void setInfo(Context context, String appId, int posType, int posSeries, int type) {
        // A nonzero global error code skips the lookup and passes that code and message straight
        // to the subclass.
        if (HXADConfig.ERR_CODE != 0) {
            handleAdReqError(HXADConfig.ERR_CODE, HXADConfig.ERR_MSG);
        } else {
            Map<String, AdItem> maps = null;
            if (type == 2) {
                maps = HXADConfig.gadsNewMap;
            } else if (type == 1) {
                maps = HXADConfig.nadsNewMap;
            } else {
                maps = HXADConfig.aicsNewMap;
            }
            if (maps != null && maps.size() > 0) {
                String key;
                if (TextUtils.isEmpty(appId)) {
                    key = getApid(context, posType, posSeries, type);
                } else {
                    key = appId;
                }
                // For posType 4 the series is appended to the type: app id "x", posType 4 and
                // posSeries 2 give "x-42". Other positions use "x-3" for posType 3.
                AdItem adItem = maps.get(posType == 4 ? (key + "-" + posType + posSeries) : (key + "-" + posType));
                // For posType 4 the item's iat must also equal posSeries; an item that fails this
                // check is handled like a missing one.
                if (adItem != null && (posType != 4 || adItem.getIat() == posSeries)) {
                    // Each successful resolution gets a fresh tag from Utils.getUuid.
                    handleAdInfo(adItem, Utils.getUuid());
                } else {
                    if (adItem == null) {
                        ILog.e("广告位没有配置：" + posType);
                    } else {
                        ILog.e("广告位没有配置：" + posType + ", " + adItem.getIat());
                    }
                    // reInit reports the failure only once no retry is left, so a retry that
                    // finds the position gives the caller handleAdInfo alone.
                    reInit(context, appId, posType, posSeries, type);
                }
            } else {
                ILog.e("广告配置为空");
                reInit(context, appId, posType, posSeries, type);
            }
        }
    }

    /**
     * Builds the key prefix from configuration when no app id is given: type 2 uses the gads key,
     * 0 the aics key and any other value the nads key. For posType 4 the digits are joined, so
     * posType 4 and posSeries 12 look up 412, and a negative posSeries makes Integer.parseInt
     * throw NumberFormatException.
     */
    private String getApid(Context context, int posType, int posSeries, int type) {
        String aid;
        if (2 == type) {
            if (4 == posType) {
                aid = HXADConfig.getGadsKey(context, Integer.parseInt("" + posType + posSeries));
            } else {
                aid = HXADConfig.getGadsKey(context, posType);
            }
        } else if (0 == type) {
            if (4 == posType) {
                aid = HXADConfig.getAicsKey(context, Integer.parseInt("" + posType + posSeries));
            } else {
                aid = HXADConfig.getAicsKey(context, posType);
            }
        } else {
            if (4 == posType) {
                aid = HXADConfig.getNadsKey(context, Integer.parseInt("" + posType + posSeries));
            } else {
                aid = HXADConfig.getNadsKey(context, posType);
            }
        }
        return aid;
    }

    private void reInit(final Context context, final String appId, final int posType, final int posSeries, final int type) {
        // At most three reinitialisations per fetchADParams call, because the counter is reset
        // there; after the last one the caller gets error 8.
        if (HXADConfig.retryTimes < 3) {
            HXADConfig.retryTimes++;
            ILog.e("广告SDK初始化失败，正在重新初始化");
            // Setting state 1 before init starts means any fetchADParams call made during the wait
            // chains on the callback instead of starting another init.
            HXADConfig.INIT_STATE = 1;
            TInfo tInfo = TInfoUtil.getTInfo(context);
            HXSdk.initSDK(context, tInfo.getAid(), tInfo.getCh(), tInfo.getCid());
            // The callback is assigned after initSDK starts, so if init completes synchronously
            // this callback may never fire. It chains behind any callback already waiting.
            final HXSdk.InitCallback waiting = HXSdk.initCallback;
            HXSdk.initCallback = new HXSdk.InitCallback() {
                @Override
                public void initComplete() {
                    ILog.e("广告SDK初始化完成");
                    HXSdk.initCallback = null;
                    if (waiting != null) {
                        waiting.initComplete();
                    }
                    setInfo(context, appId, posType, posSeries, type);
                }
            };
        } else {
            // No callback is installed on this path, so this error ends the request.
            handleAdReqError(8, "没有广告配置");
        }
    }
}

/*
 * Loads the ad SDK's remote configuration into shared static state. initSDK stores the context and
 * the three ids, then waits for TInfoUtil to deliver terminal info. After that it sets INIT_STATE
 * to 1 and sends the configuration request. A parsed response with result 0 sets INIT_STATE to 2,
 * fills the three HXADConfig maps through config2Map and copies the remaining settings. Any other
 * outcome sets INIT_STATE to -1. initCallback is notified after each request outcome. Crash
 * collection is installed only after terminal info arrives.
 */
package com.qq.e.o.ads.v2;

import android.content.Context;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.d.resp.AdConfigResp;
import com.qq.e.o.d.resp.AdNewConfigReq;
import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.data.model.TInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.crash.CrashHandler;

import java.util.HashMap;
import java.util.List;

public class HXSdk {

    /**
     * Static and read only when the configuration request finishes, so it must be assigned before
     * that point to be notified; each call site checks it for null.
     */
    public static InitCallback initCallback;

    private static Context mContext;

    /**
     * Replaces all three maps with new empty ones on each call, so any earlier configuration is
     * dropped and a null list leaves its map empty. The three loops are identical except for the
     * preference key prefix: 0 for aics, 1 for nads, 2 for gads.
     */
    private static void config2Map(Context context, List<AdItem> aics, List<AdItem> nads, List<AdItem> gads) {
        HXADConfig.aicsNewMap = new HashMap<>();
        HXADConfig.nadsNewMap = new HashMap<>();
        HXADConfig.gadsNewMap = new HashMap<>();

        if (aics != null) {
            for (int i = 0; i < aics.size(); i++) {
                AdItem adItem = aics.get(i);
                int oldPosType = adItem.getApt();
                String apid = adItem.getApid();
                int newPosType = oldPosType;

                // For position type 4 with an iat other than -1, the decimal digits are joined:
                // apt 4 and iat 2 give "42", which is 42; iat 12 gives 412. A negative iat such as
                // -3 gives "4-3", which Integer.parseInt rejects with NumberFormatException.
                if (4 == oldPosType) {
                    int itemAdType = adItem.getIat();
                    if (-1 != itemAdType) {
                        newPosType = Integer.parseInt("" + newPosType + itemAdType);
                    }
                }

                // The preference key is the list prefix plus the position type, for example
                // "0-42", and it stores the apid. If two items share a position type, only the
                // last apid stays stored.
                Utils.setString(context, "0-" + newPosType, apid);
                // The map key joins apid and position type, for example "abc-42". A repeated pair
                // keeps only the last item.
                HXADConfig.aicsNewMap.put(apid + "-" + newPosType, adItem);
            }
        }

        if (nads != null) {
            for (int i = 0; i < nads.size(); i++) {
                AdItem adItem = nads.get(i);
                int oldPosType = adItem.getApt();
                String apid = adItem.getApid();
                int newPosType = oldPosType;

                if (4 == oldPosType) {
                    int itemAdType = adItem.getIat();
                    if (-1 != itemAdType) {
                        newPosType = Integer.parseInt("" + newPosType + itemAdType);
                    }
                }

                Utils.setString(context, "1-" + newPosType, apid);
                HXADConfig.nadsNewMap.put(apid + "-" + newPosType, adItem);
            }
        }

        if (gads != null) {
            for (int i = 0; i < gads.size(); i++) {
                AdItem adItem = gads.get(i);
                int oldPosType = adItem.getApt();
                String apid = adItem.getApid();
                int newPosType = oldPosType;

                if (4 == oldPosType) {
                    int itemAdType = adItem.getIat();
                    if (-1 != itemAdType) {
                        newPosType = Integer.parseInt("" + newPosType + itemAdType);
                    }
                }

                Utils.setString(context, "2-" + newPosType, apid);
                HXADConfig.gadsNewMap.put(apid + "-" + newPosType, adItem);
            }
        }
    }

    /**
     * Null until initSDK has run; returns the exact context passed in.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 初始化 SDK
     * @param context          应用上下文
     * @param appId            appId
     * @param ch_id            ch_id
     * @param amsCpId          cp_id
     */
    public static void initSDK(Context context, String appId, String ch_id, String amsCpId) {
        // Crash collection is on by default.
        initSDK(context, appId, ch_id, amsCpId, true);
    }

    /**
     * 初始化 SDK
     * @param context          应用上下文
     * @param appId            appId
     * @param ch_id            ch_id
     * @param amsCpId          cp_id
     * @param enableCrash      是否启用崩溃收集， true 启用， false 不启用
     */
    public static void initSDK(Context context, String appId, String ch_id, String amsCpId, boolean enableCrash) {
        // Stored before any asynchronous work starts, so getContext returns it immediately.
        mContext = context;
        ILog.i("初始化 SDK版本：10.6.3.3, appid：" + appId + ", cp_id：" + amsCpId + ", ch_id：" + ch_id);

        // The three ids are saved under fixed preference keys before terminal info is requested,
        // so they are kept even if initialization later fails.
        Utils.setString(context, "YV92X2FpZA==", appId);
        Utils.setString(context, "YV92X2No", ch_id);
        Utils.setString(context, "YV92X2Nw", amsCpId);

        // All remaining steps run only when TInfoUtil reports success. No failure path is given
        // here, so without that callback INIT_STATE stays unchanged and initCallback is never
        // called.
        TInfoUtil.initNew(context, new TInfoUtil.TInfoCallback() {
            @Override
            public void onSuccess(TInfo tInfo) {

                ILog.e("广告SDK开始初始化");
                // State 1 means terminal info is in hand and the request is pending. It later
                // becomes 2 on result 0, or -1 on any failure.
                HXADConfig.INIT_STATE = 1;

                AdNewConfigReq adNewConfigReq = new AdNewConfigReq();
                adNewConfigReq.setTerminalInfo(tInfo);
                adNewConfigReq.setScv(Utils.cap());

                HXADHttpUtil.sendAdNewConfigReq(adNewConfigReq, new HttpUtil.HttpUtilCallback() {
                    @Override
                    public void onSuccess(int responseCode, String response) {
                        AdConfigResp adConfigResp = JsonUtil.parseConfigResp(response);
                        if (adConfigResp != null) {
                            ILog.i(adConfigResp.toString());
                            HXADConfig.ERR_CODE = adConfigResp.getResult();
                            HXADConfig.ERR_MSG = adConfigResp.getMessage();
                            // ERR_CODE and ERR_MSG are recorded for every parsed response, but
                            // only result 0 fills the maps and the other settings.
                            if (0 == HXADConfig.ERR_CODE) {
                                ILog.e("广告SDK初始化成功");
                                HXADConfig.INIT_STATE = 2;

                                config2Map(context, adConfigResp.getAics(), adConfigResp.getNads(), adConfigResp.getGads());

                                HXADConfig.giif = adConfigResp.getGiif();
                                HXADConfig.gifr = adConfigResp.getGifr();
                                HXADConfig.giisp = adConfigResp.getGiisp();
                                HXADConfig.adConfig = adConfigResp.getAdConfig();
                                HXADConfig.setDownloadConfirm(adConfigResp.getScr());
                            } else {
                                ILog.e("广告SDK初始化失败: " + HXADConfig.ERR_MSG);
                                HXADConfig.INIT_STATE = -1;
                                // Result 2 also turns ads off through setAdOpen(false); other
                                // non-zero results only mark the failure.
                                if (2 == HXADConfig.ERR_CODE) {
                                    HXADConfig.setAdOpen(false);
                                }
                            }
                        } else {
                            ILog.e("广告SDK初始化失败: adConfigResp == null");
                            HXADConfig.INIT_STATE = -1;
                        }

                        // Called after INIT_STATE has been set, so a receiver can read the outcome
                        // from it.
                        if (initCallback != null) {
                            initCallback.initComplete();
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, Throwable e) {
                        ILog.e("广告SDK初始化失败: " + e.getMessage());
                        HXADConfig.INIT_STATE = -1;
                        if (initCallback != null) {
                            initCallback.initComplete();
                        }
                    }
                });

                // Installed right after the request is sent, without waiting for the response.
                if (enableCrash) {
                    CrashHandler.getInstance().init(context);
                }
            }
        });
    }

    public interface InitCallback {
        void initComplete();
    }
}

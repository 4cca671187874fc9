/*
 * Reports ad lifecycle events to the server as log requests. Each public method builds an
 * AdNewLogReq through buildAdLogReq, sets an action code (1 request, 8 request success, 2 show, 3
 * click, 4 error, 5 video cached, 6 video complete, 7 reward) and sends it with
 * HXADHttpUtil.sendAdNewLogReq. When componentType is 2, the same action code also goes to a game
 * report, sent through GameReport when HXADGameH5.showOldGame is set and through HXGameADReport
 * otherwise. buildAdLogReq reads device and app values for every request.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.d.resp.AdNewLogReq;
import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.game.GameReport;
import com.qq.e.o.game.HXADGameH5;
import com.qq.e.o.minigame.HXGameADReport;
import com.qq.e.o.utils.DeviceIdUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.Map;

public abstract class BaseADDelegate {
    /**
     * Values 1 and 2 change what is reported: both override posType in the log request, and 2 also
     * sends the game report. Any other value keeps the caller's posType and skips the game report.
     */
    public int componentType = 0;
    public BaseADDelegate(int componentType) {
        this.componentType = componentType;
    }
    /**
     * Passing null as the error leaves errc unset, and the same holds for every action except
     * adError.
     */
    public void adReq(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad request appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(1);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 1, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 1, oid);
            }
        }
    }

    public void adReqSuccess(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad request success appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(8);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 8, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 8, oid);
            }
        }
    }

    /**
     * Reports a show with ecpm "0".
     */
    public void adShow(Context context, String appPosId, int sdt, int posType, String oid) {
        adShow(context, appPosId, sdt, posType, oid,"0");
    }

    public void adShow(Context context, String appPosId, int sdt, int posType, String oid, String ecpm) {
        ILog.i("ad show appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid + " | ecpm : " + ecpm);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(2);
        req.setEcpm(ecpm);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 2, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 2, oid);
            }
        }
    }

    public void adClick(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad click appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(3);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 3, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 3, oid);
            }
        }
    }

    public void adError(Context context, String appPosId, int sdt, int posType, String oid, String error) {
        ILog.i("ad error appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid + " | error : " + error);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, error);
        req.setAct(4);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 4, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 4, oid);
            }
        }
    }

    public void adVideoCached(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad video cached appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(5);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 5, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 5, oid);
            }
        }
    }

    public void adVideoComplete(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad video complete appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(6);
        HXADHttpUtil.sendAdNewLogReq(req, null);

        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 6, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 6, oid);
            }
        }
    }

    public void adVideoReward(Context context, String appPosId, int sdt, int posType, String oid) {
        ILog.i("ad video reward appPosId : " + appPosId + " | adPlatform : " + sdt + " | posType : " + posType + " | orderId : " + oid);

        AdNewLogReq req = buildAdLogReq(context, appPosId, sdt, posType, oid, null);
        req.setAct(7);

        // Copies only the four known reward keys into uid, rna, rnu and ext, and only logs any
        // other key. With a null map the reward request is sent without these fields.
        Map<String, String> rewardInfo = HXADConfig.rewardParams;
        if (rewardInfo != null) {
            for (Map.Entry<String, String> entry : rewardInfo.entrySet()) {
                ILog.i("Reward Info: key = " + entry.getKey() + ", value = " + entry.getValue());
                if ("user_id".equals(entry.getKey())) {
                    req.setUid(entry.getValue());
                }
                if ("reward_name".equals(entry.getKey())) {
                    req.setRna(entry.getValue());
                }
                if ("reward_amount".equals(entry.getKey())) {
                    req.setRnu(entry.getValue());
                }
                if ("reward_extra".equals(entry.getKey())) {
                    req.setExt(entry.getValue());
                }
            }
        }
        HXADHttpUtil.sendAdNewLogReq(req, null);
        if (componentType == 2) {
            if (HXADGameH5.showOldGame) {
                GameReport.reportGameAdDataRec(context, HXADGameH5.gameId, posType, 7, oid);
            } else {
                HXGameADReport.reportGameAdDataRec(context, posType, 7, oid);
            }
        }
    }

    /**
     * Reassigning posType changes only the local copy, so the game report in each caller still
     * gets the caller's posType, while the log request gets 8 for component 1 or 9 for component
     * 2.
     */
    private AdNewLogReq buildAdLogReq(Context context, String appPosId, int sdt, int posType, String oid, String error) {
        if (componentType == 1) {
            posType = 8;
        } else if (componentType == 2) {
            posType = 9;
        }

        AdNewLogReq req = new AdNewLogReq();

        // If reading the Build fields throws, the request carries empty model fields and "android"
        // with no release number.
        try {
            req.setHm(Build.PRODUCT);
            req.setHt(Build.MODEL);
            req.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            req.setHm("");
            req.setHt("");
            req.setOv("android");
        }
        // aid, ch and cid come from Utils.getString lookups under fixed keys, and the network type
        // comes from TInfoUtil.
        req.setAid(Utils.getString(context, "YV92X2FpZA=="));
        req.setApid(appPosId);
        req.setCh(Utils.getString(context, "YV92X2No"));
        req.setEi(TInfoUtil.getPhoneImei(context));
        req.setSi(DeviceIdUtil.getImsi(context));
        req.setNt(TInfoUtil.getNetworkType(context));

        // TextUtils.isEmpty covers both null and empty, so in either case the context's own
        // package name is used.
        String pkg = Utils.getString(context, "YV92X2FwcF9wa2c=");
        if (TextUtils.isEmpty(pkg)) {
            pkg = context.getPackageName();
        }
        req.setPkg(pkg);

        int versionCode = TInfoUtil.getPackageVersionCode(context);
        req.setApv("" + versionCode);
        // svm is a constant string and does not come from the build.
        req.setSvm("10.6.3.3");
        req.setAds(posType);
        req.setSdt(sdt);
        req.setCid(Utils.getString(context, "YV92X2Nw"));
        req.setOid(oid);
        if (error != null) {
            req.setErrc(error);
        }
        return req;
    }
}

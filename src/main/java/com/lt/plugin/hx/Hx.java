/*
 * Connects plugin calls to the HX ad SDK; each call carries JSON parameters, the calling activity
 * and a callback. The SDK is started once, either at application start from string resources or
 * later from JSON through init. After that, calls can load or preload fullscreen video,
 * interstitial, reward video and native ads, open a game list, or launch a splash screen. Every
 * SDK listener event is forwarded through sendAdEvent with an ad type name and an event name. A
 * result of 0 on the callback only means a request was started. The fullscreen, reward and native
 * ad objects are kept in fields, so a preload call can be followed by a show call.
 */
package com.lt.plugin.hx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultUtils;
import com.lt.plugin.SplashActivityBase;
import com.lt.plugin.SplashHandler;
import com.lt.plugin.hx.model.BannerParams;
import com.lt.plugin.hx.model.ChannelInfo;
import com.lt.plugin.hx.model.RewardAdInfo;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.R;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.game.HXADActivityGameList;
import com.qq.e.o.game.HXADGameH5;
import com.qq.e.o.game.interfaces.HXADInterfaceGame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Hx extends PluginBase implements IPluginApplicationInit, SplashHandler {
    /**
     * Set only by initSdk, after HXSdk.initSDK has run, and never reset. Once set, later init
     * calls with different ids are ignored.
     */
    private boolean initialized;
    /**
     * Holds the last fullscreen ad so a later call can show it once preloaded. The listener clears
     * it on close or failure, so the next call builds a new ad.
     */
    private FullscreenVideoAD fullscreenVideoAd;
    private NativeAD nativeAd;
    /**
     * A frame added to the activity's container view. It is reused across nativeAD calls until a
     * remove call or the ad's close event drops it.
     */
    private FrameLayout nativeContainer;
    /**
     * The reward ad from the last load or preload. It is cleared right after a preloaded ad is
     * shown.
     */
    private RewardVideoAD rewardVideoAd;

    @Override
    public void initWithApplication(Application application) {
        // With a null application nothing starts, and the ad methods report "has not been
        // initialized" until init supplies ids.
        if (application == null) {
            return;
        }
        final ChannelInfo info = new ChannelInfo();
        // If any of these resource strings is empty, initSdk returns without starting the SDK.
        info.appid = application.getString(R.string.p_hx_appid);
        info.chid = application.getString(R.string.p_hx_chid);
        info.cpid = application.getString(R.string.p_hx_cpid);
        initSdk(application, info);
    }

    public void initSdk(Context context, ChannelInfo info) {
        // The first successful start wins. A repeat call returns before checking the new ids.
        if (initialized) {
            return;
        }
        if (context == null || info == null) {
            return;
        }
        // All three ids are required. A missing one is skipped silently here; init does the same
        // check first so it can report the error.
        if (TextUtils.isEmpty(info.appid)
                || TextUtils.isEmpty(info.chid)
                || TextUtils.isEmpty(info.cpid)) {
            return;
        }

        // The application context is passed even when init supplies an activity.
        HXSdk.initSDK(context.getApplicationContext(), info.appid, info.chid, info.cpid);
        initialized = true;
    }

    public void init(JSONObject parameter, ActivityBase activity, PluginCallback callback) {
        // The parameter must carry the appid, chid and cpid fields. If any is empty or parsing
        // fails, the reply is 1 "missing params".
        ChannelInfo channelInfo = PluginUtils.fromJson(parameter.toString(), ChannelInfo.class);
        if (channelInfo == null
                || TextUtils.isEmpty(channelInfo.appid)
                || TextUtils.isEmpty(channelInfo.chid)
                || TextUtils.isEmpty(channelInfo.cpid)
        ) {
            ResultUtils.sendResult(1, "missing params", callback);
            return;
        }
        initSdk(activity, channelInfo);
        // The reply is 0 even when the SDK was already running, because initSdk then returns early
        // without using these ids.
        ResultUtils.sendResult(0, "", callback);
    }

    /**
     * Needs no initialization. The reply is a one-entry map whose key is "isAdOpen" and whose
     * value comes from HXADConfig.
     */
    public void isAdOpen(JSONObject parameter, ActivityBase activity, PluginCallback callback) {
        boolean isOpen = HXADConfig.isAdOpen();
        PluginUtils.MapBuilder result = PluginUtils.newMapBuilder(1);
        result.put("isAdOpen", isOpen);
        ResultUtils.sendResult(result.build(), callback);
    }

    /**
     * Works as two steps. A call with preloadAD true creates the ad and preloads it; a later call
     * with preloadAD false shows that preloaded ad. If no preloaded ad exists, a false call loads
     * a new ad directly.
     */
    public void fullscreenVideoAD(JSONObject parameter, final ActivityBase activity, PluginCallback callback) {
        if (isNotInitialized(callback)) return;

        RewardAdInfo adInfo = PluginUtils.fromJson(parameter.toString(), RewardAdInfo.class);
        // If parsing yields null, the method returns without sending any result.
        if (adInfo == null) {
            return;
        }
        String msg = null;
        if (TextUtils.isEmpty(adInfo.adId)) {
            // This text is shown as a toast and also returned with code 1.
            msg = "缺少广告位 adId";
        }
        if (!TextUtils.isEmpty(msg)) {
            PluginUtils.toast(activity, msg);
            ResultUtils.sendResult(1, msg, callback);
            return;
        }

        // Example: call 1 with adId "A" and preloadAD true leads to preloadAD(), a reply of 0 and,
        // later, an onPreload event. Call 2 with preloadAD false finds the preloaded ad and shows
        // it, returning before any result is sent. The adId of the second call is not compared
        // with the stored ad's.
        if (!adInfo.preloadAD && fullscreenVideoAd != null && fullscreenVideoAd.isPreloaded()) {
            fullscreenVideoAd.showAD(activity);
            return;
        }

        fullscreenVideoAd = new FullscreenVideoAD(activity, adInfo.adId, new FullscreenVideoADListener() {
            @Override
            public void onADPresent() {
                sendAdEvent("FullscreenVideoAD", "onADPresent", "");
            }

            @Override
            public void onADClicked() {
                sendAdEvent("FullscreenVideoAD", "onADClicked", "");
            }

            @Override
            public void onADClosed() {
                sendAdEvent("FullscreenVideoAD", "onADClosed", "");
                // Clearing the field here means each preloaded ad is shown once; the next call
                // creates a fresh one.
                fullscreenVideoAd = null;
            }

            @Override
            public void onADLoad() {
                sendAdEvent("FullscreenVideoAD", "onADLoad", "");
            }

            @Override
            public void onVideoCached() {
                sendAdEvent("FullscreenVideoAD", "onVideoCached", "");
            }

            @Override
            public void onSkippedVideo() {
                sendAdEvent("FullscreenVideoAD", "onSkippedVideo", "");
            }

            @Override
            public void onVideoComplete() {
                sendAdEvent("FullscreenVideoAD", "onVideoComplete", "");

            }

            @Override
            public void onPreload() {
                sendAdEvent("FullscreenVideoAD", "onPreload", "");
            }

            @Override
            public void onSuccess(int adIndex) {
                sendAdEvent("FullscreenVideoAD", "onSuccess", "adIndex:" + adIndex);
            }

            @Override
            public void onFailed(int adIndex, AdError error) {
                // Example payload: "adIndex:1,errorCode:<code>,errorMsg:<msg>". With a null error
                // it is "adIndex:1," with a trailing comma.
                String msg = "";
                if (error != null) {
                    msg = "errorCode:" + error.getErrorCode()
                            + ",errorMsg:" + error.getErrorMsg();
                }
                sendAdEvent("FullscreenVideoAD", "onFailed", "adIndex:" + adIndex + "," + msg);
                fullscreenVideoAd = null;
            }
        });
        if (adInfo.preloadAD) {
            fullscreenVideoAd.preloadAD();
        } else {
            fullscreenVideoAd.loadAD();
        }

        // The reply comes right after loading starts. The outcome arrives later as onSuccess,
        // onFailed or other events.
        ResultUtils.sendResult(0, "", callback);
    }

    /**
     * Needs no initialization. It replaces any earlier game delegate on the shared HXADGameH5
     * instance, then opens the game list screen.
     */
    public void gameList(JSONObject parameter, ActivityBase activity, PluginCallback callback) {
        final String className = "Game";
        HXADGameH5.getInstance().cp_game_delegate = new HXADInterfaceGame() {
            @Override
            public void gameListClose() {
                sendAdEvent(className, "gameListClose", "");
            }

            @Override
            public void gameClose(int gameID, int totalTime) {
                // The payload is JSON built by concatenation, for example {"game_id":12,
                // "time":300} for gameID 12 and totalTime 300.
                sendAdEvent(className, "gameClose", "{\"game_id\":" + gameID + ", \"time\":" + totalTime + "}");
            }
        };
        activity.startActivity(new Intent(activity, HXADActivityGameList.class));
        ResultUtils.sendResult(0, "", callback);
    }

    /**
     * Takes the same adId check as the other ad calls, but ignores preloadAD. Every call creates
     * and loads a new interstitial.
     */
    public void interstitialAD(JSONObject parameter, final ActivityBase activity, PluginCallback callback) {
        if (isNotInitialized(callback)) return;
        RewardAdInfo adInfo = PluginUtils.fromJson(parameter.toString(), RewardAdInfo.class);
        if (adInfo == null) {
            return;
        }
        String msg = null;
        if (TextUtils.isEmpty(adInfo.adId)) {
            msg = "缺少广告位 adId";
        }
        if (!TextUtils.isEmpty(msg)) {
            PluginUtils.toast(activity, msg);
            ResultUtils.sendResult(1, msg, callback);
            return;
        }

        // This ad object is not kept in a field, so it cannot be preloaded or shown again.
        new InterstitialAD(activity, adInfo.adId, new InterstitialADListener() {
            @Override
            public void onADReceive() {
                sendAdEvent("InterstitialAD", "onADReceive", "");
            }

            @Override
            public void onADPresent() {
                sendAdEvent("InterstitialAD", "onADPresent", "");
            }

            @Override
            public void onADClicked() {
                sendAdEvent("InterstitialAD", "onADClicked", "");
            }

            @Override
            public void onADClosed() {
                sendAdEvent("InterstitialAD", "onADClosed", "");
            }

            @Override
            public void onSuccess(int adIndex) {
                sendAdEvent("InterstitialAD", "onSuccess", "adIndex:" + adIndex);
            }

            @Override
            public void onFailed(int adIndex, AdError error) {
                String msg = "";
                if (error != null) {
                    msg = "errorCode:" + error.getErrorCode()
                            + ",errorMsg:" + error.getErrorMsg();
                }
                sendAdEvent("InterstitialAD", "onFailed", "adIndex:" + adIndex + "," + msg);
            }

        }).loadAD();
        ResultUtils.sendResult(0, "", callback);
    }

    /**
     * Both adId and userId are required. adId is checked first, so when both are missing the
     * reported message names adId.
     */
    public void rewardVideoAD(JSONObject parameter, final ActivityBase activity, PluginCallback callback) {
        if (isNotInitialized(callback)) return;
        RewardAdInfo adInfo = PluginUtils.fromJson(parameter.toString(), RewardAdInfo.class);
        if (adInfo == null) {
            return;
        }
        String msg = null;
        if (TextUtils.isEmpty(adInfo.adId)) {
            msg = "缺少广告位 adId";
        } else if (TextUtils.isEmpty(adInfo.userId)) {
            msg = "缺少用户 userId";
        }

        if (!TextUtils.isEmpty(msg)) {
            PluginUtils.toast(activity, msg);
            ResultUtils.sendResult(1, msg, callback);
            return;
        }

        if (!adInfo.preloadAD && rewardVideoAd != null && rewardVideoAd.isPreloaded()) {
            // The field is cleared right after showAD, so a preloaded reward ad is shown at most
            // once. The next call with preloadAD false builds and loads a new ad.
            rewardVideoAd.showAD(activity);
            rewardVideoAd = null;
            return;
        }

        rewardVideoAd = new RewardVideoAD(activity, adInfo.adId, new RewardVideoADListener() {
            @Override
            public void onADPresent() {
                sendAdEvent("RewardVideoAD", "onADPresent", "");
            }

            @Override
            public void onADClicked() {
                sendAdEvent("RewardVideoAD", "onADClicked", "");
            }

            @Override
            public void onADClosed() {
                sendAdEvent("RewardVideoAD", "onADClosed", "");
            }

            @Override
            public void onADLoad() {
                sendAdEvent("RewardVideoAD", "onADLoad", "");
            }

            @Override
            public void onVideoCached() {
                sendAdEvent("RewardVideoAD", "onVideoCached", "");
            }

            @Override
            public void onSkippedVideo() {
                sendAdEvent("RewardVideoAD", "onSkippedVideo", "");
            }

            @Override
            public void onVideoComplete() {
                sendAdEvent("RewardVideoAD", "onVideoComplete", "");

            }

            @Override
            public void onReward() {
                sendAdEvent("RewardVideoAD", "onReward", "");

            }

            @Override
            public void onPreload() {
                sendAdEvent("RewardVideoAD", "onPreload", "");

            }

            @Override
            public void onSuccess(int adIndex) {
                sendAdEvent("RewardVideoAD", "onSuccess", "adIndex:" + adIndex);

            }

            @Override
            public void onFailed(int adIndex, AdError error) {
                String msg = "";
                if (error != null) {
                    msg = "errorCode:" + error.getErrorCode()
                            + ",errorMsg:" + error.getErrorMsg();
                }
                sendAdEvent("RewardVideoAD", "onFailed", "adIndex:" + adIndex + "," + msg);

            }
        });
        // user_id is always set; the three optional keys appear only when non-empty. Example:
        // userId "u1" with rewardAmount "10" gives {user_id=u1, reward_amount=10}. The map is set
        // before preloadAD or loadAD is called.
        Map<String, String> rewardmap = new HashMap<>();
        rewardmap.put("user_id", adInfo.userId);
        if (!TextUtils.isEmpty(adInfo.rewardName)) {
            rewardmap.put("reward_name", adInfo.rewardName);
        }
        if (!TextUtils.isEmpty(adInfo.rewardAmount)) {
            rewardmap.put("reward_amount", adInfo.rewardAmount);
        }
        if (!TextUtils.isEmpty(adInfo.rewardExtra)) {
            rewardmap.put("reward_extra", adInfo.rewardExtra);
        }
        rewardVideoAd.setRewardParams(rewardmap);
        if (adInfo.preloadAD) {
            rewardVideoAd.preloadAD();
        } else {
            rewardVideoAd.loadAD();
        }
        ResultUtils.sendResult(0, "", callback);
    }

    /**
     * Sends code 1 and returns true, so the caller's early return means only this one result is
     * sent.
     */
    private boolean isNotInitialized(PluginCallback callback) {
        if (!initialized) {
            ResultUtils.sendResult(1, "has not been initialized", callback);
            return true;
        }
        return false;
    }

    /**
     * Runs in one of three modes. remove detaches the frame; a non-preload call with a preloaded
     * ad shows it; otherwise the frame is created or reused and a new ad loads or preloads into
     * it.
     */
    public void nativeAD(JSONObject parameter, final ActivityBase activity, PluginCallback callback) {
        if (isNotInitialized(callback)) return;
        BannerParams adInfo = PluginUtils.fromJson(parameter.toString(), BannerParams.class);
        if (adInfo == null) {
            return;
        }
        String msg = null;
        if (TextUtils.isEmpty(adInfo.adId)) {
            msg = "缺少广告位 adId";
        }
        if (!TextUtils.isEmpty(msg)) {
            PluginUtils.toast(activity, msg);
            ResultUtils.sendResult(1, msg, callback);
            return;
        }

        final ViewGroup container = activity.getContainerView();
        // With no container view, the method returns without sending a result.
        if (container == null) {
            return;
        }

        // A remove request still needs a non-empty adId, because validation runs first. preloadAD
        // is ignored here, and the reply is not sent.
        if (adInfo.remove) {
            if (nativeContainer != null) {
                container.removeView(nativeContainer);
                nativeContainer = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            return;
        }

        // 已预加载的广告直接展示
        if (!adInfo.preloadAD && nativeAd != null && nativeAd.isPreloaded() && nativeContainer != null) {
            // The frame was hidden with GONE during the preload, so it must be made visible before
            // the ad is shown in it.
            nativeContainer.setVisibility(View.VISIBLE);
            nativeAd.showAD(activity, nativeContainer);
            return;
        }

        if (nativeContainer == null) {
            // Built once with a white background, wrap-content size and horizontal centering, then
            // added to the container view. Later calls reuse it.
            nativeContainer = new FrameLayout(activity);
            nativeContainer.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(nativeContainer, params);
        }
        // A preload keeps the frame GONE, so nothing appears until a later show call makes it
        // visible.
        nativeContainer.setVisibility(adInfo.preloadAD ? View.GONE : View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeContainer.getLayoutParams();
        // top is in dp and clamped at 0: a top of -20 becomes 0 px, and a top of 50 becomes
        // dp2px(50). It is reapplied on every load or preload call, so a new top moves the frame.
        params.topMargin = PluginUtils.dp2px(activity, Math.max(adInfo.top, 0));
        nativeContainer.setLayoutParams(params);

        // width, height and style from the parameters are passed to the SDK unchanged.
        nativeAd = new NativeAD(activity, adInfo.adId, nativeContainer, adInfo.width, adInfo.height, adInfo.style, new NativeADListener() {
            @Override
            public void onADPresent() {
                sendAdEvent("NativeAD", "onADPresent", "");
            }

            @Override
            public void onADClicked() {
                sendAdEvent("NativeAD", "onADClicked", "");
            }

            @Override
            public void onADClosed() {
                sendAdEvent("NativeAD", "onADClosed", "");
                // 广告关闭时移除容器
                if (nativeContainer != null) {
                    // Detaches the frame from the container captured at load time and clears the
                    // field, so the next call builds a new frame. The nativeAd field is left as
                    // is.
                    container.removeView(nativeContainer);
                    nativeContainer = null;
                }
            }

            @Override
            public void onPreload() {
                sendAdEvent("NativeAD", "onPreload", "");
            }

            @Override
            public void onSuccess(int adIndex, View targetView) {
                // Unlike the other ad types, onSuccess and onFailed send an empty payload, with no
                // index or error.
                sendAdEvent("NativeAD", "onSuccess", "");
            }

            @Override
            public void onFailed(int adIndex, AdError error) {
                sendAdEvent("NativeAD", "onFailed", "");
            }
        });
        if (adInfo.preloadAD) {
            nativeAd.preloadAD();
        } else {
            nativeAd.loadAD();
        }

        ResultUtils.sendResult(0, "", callback);
    }

    @Override
    public boolean showSplash(ActivityBase activity) {
        if (!initialized) {
            return false;
        }

        String adId = activity.getString(R.string.p_hx_splash_id);
        boolean needSplash = activity.getResources().getBoolean(R.bool.p_hx_splash);
        if (!needSplash
                || TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(activity.getString(R.string.p_hx_appid))
                || TextUtils.isEmpty(activity.getString(R.string.p_hx_chid))
                || TextUtils.isEmpty(activity.getString(R.string.p_hx_cpid))) {
            return false;
        }
        boolean bottom = activity.getResources().getBoolean(R.bool.p_hx_bottom);
        // The p_hx_bottom flag, the value 5000 and the splash ad id are handed to
        // SplashActivityBase.launch.
        SplashActivityBase.launch(activity, SplashActivity.class, bottom, 5000, adId);
        return true;
    }

}

/*
 * Connects an H5 mini-game page in a WebView to native ads and to the game-list backend through
 * one shared instance. Setup takes two steps. init fetches the game list once and caches it, and
 * for component type 2 it also preloads the fullscreen and reward video ads. initH5 then stores
 * the activity, WebView and banner container that the script-facing methods rely on. Page script
 * calls the @JavascriptInterface methods with the name of a JS function, and every ad event is
 * sent back to that function by jsCallBack as a state number (0 success, 1 failed, 2 clicked, 3
 * closed, 4 reward) paired with an ad type (1 banner, 2 insert, 5 reward video, 7 fullscreen).
 */
package com.qq.e.o.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.HXADManager;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.game.data.HXADGameListReq;
import com.qq.e.o.game.data.HXADGameListResp;
import com.qq.e.o.game.interfaces.HXADInterfaceFullscreen;
import com.qq.e.o.game.interfaces.HXADInterfaceGame;
import com.qq.e.o.game.interfaces.HXADInterfaceInsert;
import com.qq.e.o.game.interfaces.HXADInterfaceReward;
import com.qq.e.o.game.interfaces.HXInterfaceGameInit;
import com.qq.e.o.minigame.data.model.Glas;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

public class HXADGameH5 {
    public static int gameId;

    /**
     * Set to true by init and reset to false by destroy.
     */
    public static boolean showOldGame = false;

    private static HXADGameH5 instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static HXADGameH5 getInstance() {
        if (instance == null) {
            instance = new HXADGameH5();
        }
        return instance;
    }

    /**
     * Created once by loadRewardAD and reused across show requests; showRewardVideoAD dereferences
     * it, so loadRewardAD has to run first.
     */
    public RewardVideoAD adRewardVideo = null;
    public FullscreenVideoAD adFullScreen = null;
    public HXADInterfaceGame cp_game_delegate = null;

    /**
     * Filled from the server response on the first successful init and served from memory
     * afterwards.
     */
    public List<Hxms> gameList;
    /**
     * Position-to-ad-type entries from the same response, searched by getAdPosAndType.
     */
    public List<Glas> glas;

    private WebView webView;
    private Activity activity;
    private ViewGroup adContainer;
    private BannerAD bannerAD;

    private HXInterfaceGameInit hxInterfaceGameInit;
    /**
     * Becomes true only after a response parses, so a failed or unparsable request leads to a new
     * network request on the next init.
     */
    private boolean isInit = false;
    /**
     * JS function name from the latest showRewardVideoAD call; while it is null, reward events are
     * only logged.
     */
    private String strRewardCallback = null;
    private String strFullScreenCallback = null;

    public HXADGameH5() {
    }

    public interface AD_POS {
        int LIST_NATIVE = 1;// 游戏列表原生广告
        int LIST_INSERT = 2;// 小游戏列表插屏
        int OPEN_GAME = 3;// 打开小游戏
        int LEAVE_GAME = 4;// 小游戏关闭退出
    }

    /**
     * Uses the application context for the network request. Only componentType 2 also preloads the
     * two video ads; any other value only loads the game list.
     */
    public void init(Activity activity, int componentType, HXInterfaceGameInit hxInterfaceGameInit) {
        HXADGameH5.showOldGame = true;
        this.hxInterfaceGameInit = hxInterfaceGameInit;
        initData(activity.getApplicationContext());
        if (componentType == 2) {
            loadFullScreenAD(activity);
            loadRewardAD(activity);
        }
    }

    private void initData(Context context) {
        // Cached path: reports success right away with the stored list and makes no network
        // request.
        if (isInit) {
            hxInterfaceGameInit.initSuccess(JsonUtil.toJSON(gameList));
        } else {
            HXADGameListReq hxADGameListReq = new HXADGameListReq();
            hxADGameListReq.setTerminalInfo(TInfoUtil.getTInfo(context));
            HXADHttpUtil.sendGameListReq(hxADGameListReq, new HttpUtil.HttpUtilCallback() {
                @Override
                public void onFailed(int errorCode, Throwable e) {
                    ILog.e("小游戏中心初始化失败:" + errorCode + ", " + e.getMessage());
                    hxInterfaceGameInit.initFail();
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    HXADGameListResp hxADGameListResp = JsonUtil.parseObject(responseString, HXADGameListResp.class);
                    // An unparsable body leaves isInit false and reports failure, so a later init
                    // tries again.
                    if (hxADGameListResp == null) {
                        ILog.e("小游戏中心初始化失败:" + statusCode + ", " + responseString);
                        hxInterfaceGameInit.initFail();
                        return;
                    }
                    // The flag is set before the new-user report and the success callback, so an
                    // init call made from inside initSuccess takes the cached path.
                    isInit = true;
                    GameReport.reportGameListNewUser(context);
                    gameList = hxADGameListResp.getHxms();
                    glas = hxADGameListResp.getGlas();
                    hxInterfaceGameInit.initSuccess(JsonUtil.toJSON(gameList));
                }
            });
        }
    }

    /**
     * Must be called before page script uses any ad method, because those methods read activity,
     * webView and adContainer. Returns the shared singleton rather than this.
     */
    public HXADGameH5 initH5(Activity activity, WebView webView, ViewGroup adContainer) {
        this.webView = webView;
        this.activity = activity;
        this.adContainer = adContainer;
        return instance;
    }

    private void jsCallBack(final String callBack, final int state, int adType) {
        ILog.e(HXADConfig.getADTypeMsg(adType) + ":" + HXADConfig.getADStateMsg(state));
        if (callBack != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callBack + "(" + state + ")");
                }
            });
        }
    }

    /*================================================= JS回调接口 =========================================================*/
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showLog(String strLog) {
        // Forwards page-side messages to the native log.
        ILog.e(strLog);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showBannerAD(final String callback) {
        ILog.e("小游戏请求Banner广告");

        // Destroys any previous banner before loading a new one, so only one banner occupies
        // adContainer at a time.
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }
        bannerAD = HXADManager.getInstance().loadBannerAD(activity, adContainer, 0, new HXADInterfaceInsert() {
            @Override
            public void onSuccess() {
                jsCallBack(callback, 0, 1);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                jsCallBack(callback, 1, 1);
            }

            @Override
            public void onClicked() {
                jsCallBack(callback, 2, 1);
            }

            @Override
            public void onADClosed() {
                jsCallBack(callback, 3, 1);
            }
        }, 2);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeBannerAD(String callback) {
        // Reports state 3 (closed) to the page even when no banner was showing.
        closeBannerAd();
        jsCallBack(callback, 3, 1);
    }

    /**
     * Native-side close that sends no JS callback; closeBannerAD wraps it.
     */
    public void closeBannerAd() {
        ILog.e("小游戏关闭Banner广告");
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showInsertAD(final String callback) {
        ILog.e("小游戏请求插屏广告");
        // Unlike the video ads, the callback name is captured per request by this listener instead
        // of being kept in a field.
        HXADManager.getInstance().showInsertAD(activity, new HXADInterfaceInsert() {
            @Override
            public void onSuccess() {
                jsCallBack(callback, 0, 2);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                jsCallBack(callback, 1, 2);
            }

            @Override
            public void onClicked() {
                jsCallBack(callback, 2, 2);
            }

            @Override
            public void onADClosed() {
                jsCallBack(callback, 3, 2);
            }
        }, 2);
    }

    public void loadRewardAD(Activity activity) {
        // Keeps an ad that is already preloaded; otherwise a new ad object and listener replace
        // the old ones.
        if (adRewardVideo != null && adRewardVideo.isPreloaded()) {
            return;
        }
        // The listener reads strRewardCallback when each event fires, so events go to whichever JS
        // function the most recent showRewardVideoAD supplied.
        adRewardVideo = HXADManager.getInstance().loadRewardAD(activity, new HXADInterfaceReward() {
            @Override
            public void onSuccess() {
                jsCallBack(strRewardCallback, 0, 5);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                jsCallBack(strRewardCallback, 1, 5);
            }

            @Override
            public void onClicked() {
                jsCallBack(strRewardCallback, 2, 5);
            }

            @Override
            public void onADClosed() {
                jsCallBack(strRewardCallback, 3, 5);
                // Preloads the next video right after a close, so the next show request can play
                // without waiting.
                adRewardVideo.preloadAD();
            }

            @Override
            public void onReward() {
                jsCallBack(strRewardCallback, 4, 5);
            }
        }, 2);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showRewardVideoAD(final String callback) {
        ILog.e("小游戏请求激励视频");
        // Stored before show or load, so the listener's events reach this request's callback.
        strRewardCallback = callback;
        // Plays at once if preloaded; otherwise starts a load, whose result reaches the page
        // through the listener set up in loadRewardAD.
        if (adRewardVideo.isPreloaded()) {
            adRewardVideo.showAD(activity);
        } else {
            adRewardVideo.loadAD();
        }
    }

    public void loadFullScreenAD(Activity activity) {
        if (adFullScreen != null && adFullScreen.isPreloaded()) {
            return;
        }
        // Same pattern as the reward ad: the callback name is read from strFullScreenCallback when
        // each event fires.
        adFullScreen = HXADManager.getInstance().loadFullScreenAD(activity, new HXADInterfaceFullscreen() {
            @Override
            public void onSuccess() {
                jsCallBack(strFullScreenCallback, 0, 7);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                jsCallBack(strFullScreenCallback, 1, 7);
            }

            @Override
            public void onClicked() {
                jsCallBack(strFullScreenCallback, 2, 7);
            }

            @Override
            public void onADClosed() {
                jsCallBack(strFullScreenCallback, 3, 7);
                // Preloads again after each close, ready for the next request.
                adFullScreen.preloadAD();
            }
        }, 2);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showFullScreenAD(String callback) {
        ILog.e("小游戏请求全屏视频");
        strFullScreenCallback = callback;
        // Plays the preloaded ad, or starts a load whose events are reported through the listener.
        if (adFullScreen.isPreloaded()) {
            adFullScreen.showAD(activity);
        } else {
            adFullScreen.loadAD();
        }
    }

    /**
     * Linear scan where the first entry whose getGlal equals adPos wins. For example, with entries
     * [(3, 2)], adPos 3 returns 2. Returns -1 before a successful init (glas null) or when no
     * entry matches.
     */
    public int getAdPosAndType(int adPos) {
        if (glas != null) {
            for (Glas gla : glas) {
                if (gla.getGlal() == adPos) {
                    return gla.getGlat();
                }
            }
        }
        return -1;
    }

    public void destroy() {
        // Only clears showOldGame; the ads, banner and stored views are left as they are.
        HXADGameH5.showOldGame = false;
    }
}

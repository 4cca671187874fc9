/*
 * Connects an HTML5 mini-game running in a WebView to native ads, game-center data and score
 * reporting. The host calls initSDK to hand over the Activity, WebView and ad container, then
 * initGameList, which chains an init request into a home request that fills the shared game lists
 * and reports through GameInitCallback. Page scripts call the @JavascriptInterface methods; ad
 * events flow back through notifyAdState, which runs a named JavaScript function on the UI thread.
 * The shown methods call initSDK before any JavaScript bridge call or ad show, because they use
 * the stored activity and webView without null checks.
 */
package com.qq.e.o.minigame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameDataReportReq;
import com.qq.e.o.minigame.data.api.GameHomeReq;
import com.qq.e.o.minigame.data.api.GameHomeResp;
import com.qq.e.o.minigame.data.api.GameInitReq;
import com.qq.e.o.minigame.data.api.GameInitResp;
import com.qq.e.o.minigame.data.model.Glas;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.interfaces.GameInitCallback;
import com.qq.e.o.minigame.interfaces.GameNativeAdCompleteCallback;
import com.qq.e.o.minigame.interfaces.GameRewardVideoCallback;
import com.qq.e.o.minigame.interfaces.IGameImageLoader;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.minigame.utils.RewardVideoHelper;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HXGameSDK {

    /**
     * Account fields are static, so they are shared by every instance and survive destroy();
     * userId, phone and goldNumber are overwritten from each successful init response.
     */
    public static String phone = "";
    public static String userId = "";
    public static Double goldNumber = 0.0;
    public static String mediaUserId = "";
    public static String extra = "";
    /**
     * gameId is read by report(); gameLevel and gameScore are written by reportGameData from the
     * page.
     */
    public static int gameId, gameLevel;
    public static double gameScore;

    private static HXGameSDK sInstance;

    /**
     * Lazy singleton with no locking. destroy() clears sInstance, so the next call here builds a
     * fresh instance whose ads, lists and callbacks are all unset.
     */
    public static HXGameSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HXGameSDK();
        }
        return sInstance;
    }

    private static IGameImageLoader gameImageLoader = null;
    private static GameInfoCallback gameInfoCallback = null;
    private static boolean debugMode = false;

    public static IGameImageLoader getGameImageLoader() {
        return gameImageLoader;
    }

    public static GameInfoCallback getGameInfoCallback() {
        return gameInfoCallback;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        HXGameSDK.debugMode = debugMode;
    }

    public static void setGameImageLoader(IGameImageLoader gameImageLoader) {
        // A null loader is rejected with a log, and any loader set earlier stays in place.
        if (gameImageLoader == null) {
            ILog.e("请先设置图片加载类");
            return;
        }
        HXGameSDK.gameImageLoader = gameImageLoader;
    }

    /**
     * 设置信息回调
     */
    public static void setGameInfoCallback(GameInfoCallback infoCallback) {
        // Passing null is ignored and keeps the previous callback rather than clearing it.
        if (infoCallback != null) {
            gameInfoCallback = infoCallback;
        }
    }

    public static void setCallbackParams(String mediaUserId, String extra) {
        HXGameSDK.mediaUserId = mediaUserId;
        HXGameSDK.extra = extra;
    }

    public RewardVideoAD adRewardVideo = null;

    public FullscreenVideoAD adFullScreen = null;
    private BannerAD bannerAD = null;
    private InterstitialAD interstitialAD = null;
    private GameInitCallback initCallback = null;

    private WebView webView;
    private Activity activity;
    private ViewGroup adContainer;
    private String rewardCallbackName = null;
    private String fullScreenCallbackName = null;

    public void destroy() {
        // Only the full-screen and reward ads are released here. Clearing sInstance afterwards
        // does not stop callbacks already handed to those ads.
        if (adFullScreen != null) {
            adFullScreen.destroy();
        }
        if (adRewardVideo != null) {
            adRewardVideo.destroy();
        }
        sInstance = null;
    }

    public HXGameSDK initSDK(Activity activity, WebView webView, ViewGroup adContainer) {
        this.webView = webView;
        this.activity = activity;
        this.adContainer = adContainer;
        // Returns the shared instance rather than this, so the caller gets the same object that
        // getInstance() gives out.
        return sInstance;
    }

    /**
     * Game-center data is filled by requestGameHome on success and stays null until then.
     * getAdPosAndType reads glas.
     */
    public List<Glas> glas;
    public List<Hxms> homeList;
    public List<Gs> recentGameList;
    public List<Gs> newGameList;
    public List<Gs> hotSearchList;
    public List<Gs> exitGameList;

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void h5GameInit(final String callbackName) {
        // JavaScript-interface methods run on a WebView background thread, not the UI thread. That
        // is why the reply below is posted with runOnUiThread.
        ILog.e("giif: " + HXADConfig.giif + ", giisp: " + HXADConfig.giisp);
        if (isCallbackName(callbackName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page function receives the two config values as two positional
                    // arguments, in giif-then-giisp order.
                    webView.loadUrl("javascript:" + callbackName + "(" + HXADConfig.giif + ", " + HXADConfig.giisp + ")");
                }
            });
        }
    }

    public void initGameList(Activity activity, GameInitCallback callback) {
        // The callback is kept in a field, so a second initGameList before the first finishes
        // makes both request chains report to the newer callback.
        this.initCallback = callback;

        // Starts the asynchronous chain requestGameInit → requestGameHome; the ad preloads below
        // run at the same time and do not wait for it.
        requestGameInit(activity.getApplicationContext());

        //缓存视频
        RewardVideoHelper.getInstance().loadRewardVideo(activity, true);

        //预拉取全屏广告
        loadFullScreenAD(activity);
        //预拉取激励广告
        loadRewardAD(activity);

        // Once per calendar day, the free-times counter is reset to 5. The check compares the
        // stored day string with today's MEDIUM-format date in Locale.CHINA, so it relies on
        // GameHelper.getToday returning that same format; any mismatch counts as a new day.
        String today = GameHelper.getToday(activity);
        String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).format(new Date());
        if (!today.equals(dateString)) {
            GameHelper.setToday(activity, new Date());
            GameHelper.setFreeTimes(activity, 5);
        }
    }

    private void requestGameInit(final Context context) {
        GameInitReq req = new GameInitReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        // Sends whatever user id was saved under this key by an earlier successful init; it is
        // empty or absent on first run.
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameInitReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int errorCode, Throwable cause) {
                ILog.e("小游戏中心初始化失败: " + errorCode + ", " + cause.getMessage());
                if (initCallback != null) {
                    initCallback.onFailed(cause.getMessage());
                }
            }

            @Override
            public void onSuccess(int httpCode, String body) {
                // A body that does not parse to GameInitResp and a non-zero errorCode both end in
                // initCallback.onFailed. The parse case passes an empty message.
                GameInitResp resp = JsonUtil.parseObject(body, GameInitResp.class);
                if (resp == null) {
                    ILog.e("小游戏中心初始化失败");
                    if (initCallback != null) initCallback.onFailed("");
                    return;
                }
                if (resp.getErrorCode() == 0) {
                    userId = resp.getUserId();
                    phone = resp.getPhone();
                    goldNumber = resp.getGoldNumber();
                    // The server's user id is persisted under the same key that requests read, and
                    // is then used by requestGameHome and report().
                    Utils.setString(context, "aHhfZ2FtZV91c2VyX2lk", userId);
                    // The home request is sent only after a successful init, so the game lists are
                    // never loaded without a stored user id.
                    requestGameHome(context);
                } else {
                    ILog.e("小游戏中心初始化失败: " + resp.getErrorMessage());
                    if (initCallback != null) initCallback.onFailed(resp.getErrorMessage());
                }
            }
        });
    }

    private void requestGameHome(final Context context) {
        GameHomeReq req = new GameHomeReq();
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        HXGameHttpUtil.sendGameHomeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int errorCode, Throwable cause) {
                ILog.e("小游戏首页初始化失败: " + errorCode + ", " + cause.getMessage());
                if (initCallback != null) {
                    initCallback.onFailed(cause.getMessage());
                }
            }

            @Override
            public void onSuccess(int httpCode, String body) {
                // The new-user report fires on every HTTP success, before the body is parsed, even
                // when the body later fails to parse or carries an error code.
                GameReporter.reportGameListNewUser(context);
                GameHomeResp resp = JsonUtil.parseObject(body, GameHomeResp.class);
                if (resp == null) {
                    ILog.e("小游戏首页初始化失败");
                    if (initCallback != null) initCallback.onFailed("");
                    return;
                }

                if (resp.getErrorCode() == 0) {
                    List<Hxms> hxms = resp.getHxms();

                    //刷新游戏中心首页
                    homeList = new ArrayList<>();
                    hotSearchList = new ArrayList<>();
                    exitGameList = new ArrayList<>();
                    newGameList = new ArrayList<>();
                    glas = resp.getGlas();
                    recentGameList = resp.getRecentGameList();

                    // The server may omit the recent-game list; an empty list is used instead.
                    if (recentGameList == null) recentGameList = new ArrayList<>();

                    if (hxms != null && hxms.size() > 0) {
                        //遍历所有组件
                        List<Gs> gameInfoList = null;
                        // Modules are sorted by location. Location 1 modules are all kept whole in
                        // homeList. Locations 2, 3 and 4 replace their list with that module's
                        // games, so if two modules share a location the last one wins, and a
                        // module with no games leaves that list null. Other locations are dropped.
                        for (Hxms module : hxms) {
                            gameInfoList = module.getGs();
                            int location = module.getLocation();
                            if (1 == location) {
                                homeList.add(module);
                            } else if (2 == location) {
                                hotSearchList = gameInfoList;
                            } else if (3 == location) {
                                exitGameList = gameInfoList;
                            } else if (4 == location) {
                                newGameList = gameInfoList;
                            }
                        }
                    }
                    if (homeList.size() <= 0) {
                        ILog.e("小游戏列表为空");
                    }
                    if (initCallback != null) {
                        // The host receives only the location-1 modules, as a JSON string, and
                        // still gets onSuccess when that list is empty.
                        initCallback.onSuccess(JsonUtil.toJSON(homeList));
                    }
                } else {
                    ILog.e("小游戏首页初始化失败: " + resp.getErrorMessage());
                    if (initCallback != null) initCallback.onFailed(resp.getErrorMessage());
                }
            }
        });
    }

    //加载全屏视频
    public void loadFullScreenAD(final Activity activity) {
        // Returns early if a loaded ad is already waiting; otherwise a new ad object replaces the
        // field.
        if (adFullScreen != null && adFullScreen.isPreloaded()) {
            return;
        }
        adFullScreen = HXGameManager.getInstance().loadFullScreenAD(activity, new GameFullscreenVideoCallback() {
            @Override
            public void onADShow() {
            }

            @Override
            public void onFinished() {
                // Events are sent to fullScreenCallbackName as read when the event fires, so they
                // reach whichever page function most recently asked for a full-screen ad.
                notifyAdState(fullScreenCallbackName, 0, 7);
            }

            @Override
            public void onADClosed() {
                notifyAdState(fullScreenCallbackName, 3, 7);
                //拉取下一个广告
                adFullScreen.preloadAD();
            }

            @Override
            public void onClicked() {
                notifyAdState(fullScreenCallbackName, 2, 7);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                notifyAdState(fullScreenCallbackName, 1, 7);
            }
        }, 2);
    }

    /**
     * 加载激励广告
     */
    public void loadRewardAD(final Activity activity) {
        // Same reuse rule as loadFullScreenAD: a loaded reward ad is kept, otherwise a new one is
        // created.
        if (adRewardVideo != null && adRewardVideo.isPreloaded()) {
            return;
        }
        adRewardVideo = HXGameManager.getInstance().loadRewardAD(activity, new GameRewardVideoCallback() {
            @Override
            public void onADShow() {
            }

            @Override
            public void onFinished() {
                notifyAdState(rewardCallbackName, 0, 5);
            }

            @Override
            public void onADClosed() {
                notifyAdState(rewardCallbackName, 3, 5);
                //拉取下一个广告
                adRewardVideo.preloadAD();
            }

            @Override
            public void onClicked() {
                notifyAdState(rewardCallbackName, 2, 5);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                notifyAdState(rewardCallbackName, 1, 5);
            }

            @Override
            public void onReward() {
                // Reward is state 4 and is reported separately from finish (0), so the page can
                // grant rewards only on this event.
                notifyAdState(rewardCallbackName, 4, 5);
            }
        }, 2);
    }

    public void loadNativeAD(Activity activity, final GameNativeAdCompleteCallback completeCallback) {
        // The ad width is the screen width in dp minus 32. Only a successful load reaches
        // completeCallback; a failure is silent, so the caller hears nothing back.
        NativeAD nativeAD = new NativeAD(activity, HXADConfig.getGadsKey(activity, 45), null, (int) DisplayUtil.getScreenWidthDp(activity) - 32, 0, 5, new NativeADListener() {
            @Override
            public void onPreload() {

            }

            @Override
            public void onSuccess(int num, View view) {
                if (completeCallback != null) {
                    completeCallback.onNativeAdComplete(view);
                }
            }

            @Override
            public void onFailed(int errorCode, AdError error) {

            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADClosed() {

            }
        }, false, 2);

        nativeAD.loadAD();
    }

    /**
     * If no ad is ready, this only starts a load and shows nothing; the page gets no state until a
     * callback fires. Before initGameList has made the ad, that load makes it.
     */
    public void showFullScreenAD() {
        if (adFullScreen == null) {
            loadFullScreenAD(activity);
        } else if (adFullScreen.isPreloaded()) {
            adFullScreen.showAD(activity);
        } else {
            adFullScreen.loadAD();
        }
    }

    /**
     * Returns the glat of the first glas entry whose glal equals adPos, or -1 when there is no
     * match or before the home data has loaded. Example: glas [{glal 3, glat 2}] gives 2 for adPos
     * 3 and -1 for adPos 4.
     */
    public int getAdPosAndType(int adPos) {
        int adType = -1;
        if (glas != null && glas.size() > 0) {
            for (Glas adPlace : glas) {
                if (adPlace.getGlal() == adPos) {
                    adType = adPlace.getGlat();
                    break;
                }
            }
        }
        return adType;
    }

    public void showRewardAD() {
        // Same three cases as showFullScreenAD: create and load, show if preloaded, or reload.
        if (adRewardVideo == null) {
            loadRewardAD(activity);
        } else if (adRewardVideo.isPreloaded()) {
            adRewardVideo.showAD(activity);
        } else {
            adRewardVideo.loadAD();
        }
    }

    public void report(int passNumber, double score, int duration) {

        // The activity is set only by initSDK, so reports sent before it is called are dropped
        // with a log.
        if (activity == null) {
            ILog.e("数据上报失败: activity == null");
            return;
        }

        GameDataReportReq req = new GameDataReportReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(activity.getApplicationContext()));
        req.setUserId(Utils.getString(activity.getApplicationContext(), "aHhfZ2FtZV91c2VyX2lk"));
        // The game id comes from the static gameId field, not from a parameter, so it has to be
        // set before reporting.
        req.setGameId(gameId);
        req.setPassNumber(passNumber);
        req.setScore(score);
        req.setDuration(duration);
        // The result is ignored both ways; a failed report is neither retried nor surfaced.
        HXGameHttpUtil.sendGameDataReportReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int errorCode, Throwable cause) {

            }

            @Override
            public void onSuccess(int httpCode, String body) {
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showLog(String log) {
        ILog.e(log);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reportGameData(int passNumber, double score) {
        // Saves the latest level and score in statics before reporting; duration is always sent as
        // 0 from this path.
        gameLevel = passNumber;
        gameScore = score;
        report(passNumber, score, 0);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showRewardVideoAD(String callbackName) {
        ILog.e("小游戏请求激励视频");
        // The name is stored before showing, and reward-ad events look it up when they fire. A
        // later request with another name redirects events for an ad already playing.
        this.rewardCallbackName = callbackName;
        showRewardAD();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showFullScreenAD(String callbackName) {
        ILog.e("小游戏请求全屏视频");
        this.fullScreenCallbackName = callbackName;
        showFullScreenAD();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showInsertAD(String callbackName) {
        int gifr = HXADConfig.gifr;
        // random is uniform in 1..100, so an interstitial is shown with chance (100 - gifr)%.
        // Example: gifr 30 sends 31..100 (70%) to an interstitial and 1..30 to a full-screen
        // video; gifr 0 always chooses the interstitial, and gifr 100 or more never does.
        int random = new Random().nextInt(100) + 1;
        ILog.e("gifr: " + gifr + ", random: " + random);
        if (random > gifr) {  //插屏广告
            ILog.e("小游戏请求插屏广告");
            // Any earlier interstitial is destroyed first, so only the newest one can send events.
            if (interstitialAD != null) {
                interstitialAD.destroy();
                interstitialAD = null;
            }
            interstitialAD = HXGameManager.getInstance().loadInterstitialAD(activity, new GameFullscreenVideoCallback() {
                @Override
                public void onADShow() {

                }

                @Override
                public void onFinished() {
                    // Unlike the full-screen path, these callbacks capture this call's
                    // callbackName, so a later request does not redirect them.
                    notifyAdState(callbackName, 0, 2);
                }

                @Override
                public void onADClosed() {
                    notifyAdState(callbackName, 3, 2);
                }

                @Override
                public void onClicked() {
                    notifyAdState(callbackName, 2, 2);
                }

                @Override
                public void onFailed(int errorCode, AdError error) {
                    notifyAdState(callbackName, 1, 2);
                }
            }, 2);
        } else {  //全屏视频广告
            ILog.e("小游戏请求全屏视频广告");
            // The fallback shares the full-screen callback field, so the page gets full-screen
            // events under this name.
            this.fullScreenCallbackName = callbackName;
            showFullScreenAD();
        }
    }

    public void closeBannerAd() {
        ILog.e("小游戏关闭Banner广告");
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showBannerAD(final String callbackName) {
        ILog.e("小游戏请求Banner广告");
        // Destroying the old banner first leaves at most one banner in adContainer.
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }

        // The banner is placed into the container passed to initSDK, and its events use type 1.
        bannerAD = HXGameManager.getInstance().loadBannerAD(activity, adContainer, 0, new GameFullscreenVideoCallback() {
            @Override
            public void onADShow() {
            }

            @Override
            public void onFinished() {
                notifyAdState(callbackName, 0, 1);
            }

            @Override
            public void onADClosed() {
                notifyAdState(callbackName, 3, 1);
            }

            @Override
            public void onClicked() {
                notifyAdState(callbackName, 2, 1);
            }

            @Override
            public void onFailed(int errorCode, AdError error) {
                notifyAdState(callbackName, 1, 1);
            }
        }, 2);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeBannerAD(final String callbackName) {
        closeBannerAd();
        // The page is always told state 3 (closed), even when no banner was showing.
        notifyAdState(callbackName, 3, 1);
    }

    /**
     * Ad position codes; getAdPosAndType takes a position code and looks it up against the glal
     * values in glas.
     */
    public interface AD_POS {
        int LIST_NATIVE = 1;  //游戏列表原生广告位置
        int LIST_INSERT = 2;  //游戏列表插屏广告位置
        int OPEN_GAME = 3;    //打开游戏广告位置
        int LEAVE_GAME = 4;   //离开游戏广告位置
    }

    // 状态: 0 完成, 1 失败, 2 点击, 3 关闭, 4 激励; 类型: 1 Banner, 2 插屏, 5 激励视频, 7 全屏视频
    private void notifyAdState(final String name, final int state, final int adType) {
        // Each event is logged even when the callback name is rejected and the page is not told.
        ILog.e(HXADConfig.getADTypeMsg(adType) + ":" + HXADConfig.getADStateMsg(state));
        if (isCallbackName(name)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The name has passed isCallbackName, so the URL is just a dotted function
                    // reference called with the numeric state, for example
                    // "javascript:game.onAd(3)".
                    webView.loadUrl("javascript:" + name + "(" + state + ")");
                }
            });
        }
    }

    private static boolean isCallbackName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        // The name must be one or more Java-style identifiers joined by dots. The -1 limit keeps
        // trailing empty pieces, so "a.", ".a" and "a..b" all fail, as does any name containing
        // brackets, spaces or quotes. "game.onAd" passes; "onAd(1)" fails at '('.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                // Identifier-ignorable characters are rejected even though isJavaIdentifierPart
                // accepts them, so invisible control characters cannot enter the URL.
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }
}

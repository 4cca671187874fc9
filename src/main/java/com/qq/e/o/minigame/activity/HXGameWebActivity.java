/*
 * Hosts a web game in a WebView and measures how long the player actively plays. actionStart puts
 * the URL, id, script and icon into the intent. onCreate binds the views, setupGame reads the
 * extras, puts the game at the front of the SDK's recent list and loads the WebView, and
 * loadFullscreenAd may show an ad. Two one-second Timers share the touched, idleTimeout and
 * counter fields: the play timer adds to playSeconds only while the idle timer has not flagged 30
 * idle ticks. Touches, the exit dialog, ads and pause/resume start and stop these timers, and
 * onDestroy reports the final playSeconds.
 */
package com.qq.e.o.minigame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.minigame.GameReporter;
import com.qq.e.o.minigame.HXGameADReport;
import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.ad.minigame.dialog.ExitGameDialog;
import com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class HXGameWebActivity extends AppCompatActivity {
    private String gameUrl;
    private String jsCode;
    private String iconUrl;
    private WebView webView;
    private boolean needsJsInject;

    /**
     * Starts the game screen; the extra keys here must match the ones setupGame reads, and there a
     * missing id falls back to 0.
     */
    public static void actionStart(Context context, String url, int id, String js, String icon) {
        Intent intent = new Intent(context, HXGameWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("js", js);
        intent.putExtra("icon", icon);
        context.startActivity(intent);
    }

    /**
     * Both timers are stopped while the dialog is open so time spent deciding is not counted.
     * Confirming finishes the activity, which leads to the reports in onDestroy; refusing restarts
     * both timers with fresh idle counters.
     */
    private void showExitDialog() {
        stopPlayTimer();
        stopIdleTimer();
        new ExitGameDialog(HXGameWebActivity.this, new ExitGameDialog.ExitListener() {
            @Override
            public void onConfirm(ExitGameDialog dialog) {
                dialog.dismiss();
                finish();
            }


            @Override
            public void onRefuse(ExitGameDialog dialog) {
                dialog.dismiss();
                startPlayTimer();
                startIdleTimer();
            }
        }).show();
    }

    /**
     * The ad kind configured for the open-game position picks the path: 2 goes to
     * loadInterstitialAD, 7 to loadAndShowFullScreenAD, and any other value shows no ad. In both
     * paths the play timer stops when the ad shows and restarts when it closes, so time spent on
     * the ad is not added to playSeconds.
     */
    private void loadFullscreenAd() {
        int adType = HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.OPEN_GAME);
        if (adType == 2) {
            HXGameManager.getInstance().loadInterstitialAD(HXGameWebActivity.this, new GameFullscreenVideoCallback() {
                @Override
                public void onADShow() {
                    stopPlayTimer();
                }


                @Override
                public void onFinished() {
                }


                @Override
                public void onClicked() {
                }


                @Override
                public void onADClosed() {
                    startPlayTimer();
                }


                @Override
                public void onFailed(int errorCode, AdError adError) {
                }
            }, 2);
        } else if (adType == 7) {
            HXGameManager.getInstance().loadAndShowFullScreenAD(HXGameWebActivity.this, new GameFullscreenVideoCallback() {
                @Override
                public void onADShow() {
                    stopPlayTimer();
                }


                @Override
                public void onFinished() {
                }


                @Override
                public void onClicked() {
                }


                @Override
                public void onADClosed() {
                    startPlayTimer();
                }


                @Override
                public void onFailed(int errorCode, AdError adError) {
                }
            }, 2);
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void setupGame() {
        // Set before loading so onPageFinished injects jsCode only on the first finished page;
        // nothing sets it back, so a later reload from the refresh icon does not inject it again.
        needsJsInject = true;
        if (getIntent() != null) {
            gameUrl = getIntent().getStringExtra("url");
            jsCode = getIntent().getStringExtra("js");
            iconUrl = getIntent().getStringExtra("icon");
            // A missing id extra gives 0, and the same value is copied to HXGameADReport.gameId so
            // both classes report the same game.
            HXGameSDK.gameId = getIntent().getIntExtra("id", 0);
            HXGameADReport.gameId = HXGameSDK.gameId;
        }

        // 记录最近玩过的游戏
        Gs gameInfo = new Gs();
        gameInfo.setGd(HXGameSDK.gameId);
        gameInfo.setGu(gameUrl);
        gameInfo.setMiddleIcon(iconUrl);
        gameInfo.setGjs(jsCode);
        if (HXGameSDK.getInstance().recentGameList == null) {
            HXGameSDK.getInstance().recentGameList = new ArrayList<>();
        }
        // Every entry with the same id is removed before the insert at index 0, which keeps one
        // entry per id with the newest first: with ids [5, 3, 7], opening 3 gives [3, 5, 7].
        Iterator<Gs> iterator = HXGameSDK.getInstance().recentGameList.iterator();
        while (iterator.hasNext()) {
            Gs next = iterator.next();
            if (gameInfo.getGd() == next.getGd()) {
                iterator.remove();
            }
        }
        HXGameSDK.getInstance().recentGameList.add(0, gameInfo);
        // 游戏统计上报
        GameReporter.reportNewUser(HXGameWebActivity.this, HXGameSDK.gameId);

        // 游戏配置
        WebSettings settings = webView.getSettings();
        // 启用JS
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持缩放
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // 设置可以被显示的屏幕控制
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (needsJsInject) {
                    needsJsInject = false;
                    // An absent or empty script is skipped; otherwise it runs inside the loaded
                    // page through a javascript: URL.
                    if (jsCode != null && !jsCode.isEmpty()) {
                        webView.loadUrl("javascript:" + jsCode);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; true means the activity
                // has handled it.
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    // These two schemes are handed through ACTION_VIEW to whichever app handles
                    // them; any other non-http scheme is left to the WebView.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        webView.loadUrl(gameUrl);
        // bannerContainer must already be bound by onCreate because initSDK receives it; the
        // object it returns is exposed to page scripts under the name HXADH5.
        webView.addJavascriptInterface(HXGameSDK.getInstance().initSDK(HXGameWebActivity.this, webView, bannerContainer), "HXADH5");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press cancels the idle timer, which also clears idleSeconds and idleTimeout, and a
        // lift starts a fresh idle count. The event is always passed on, so the WebView still
        // receives it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Never cleared, so after the first press both timers count for the rest of the
                // activity's life.
                touched = true;
                stopIdleTimer();
                break;
            case MotionEvent.ACTION_UP:
                startIdleTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private boolean touched;
    /**
     * Set by the idle timer after 30 idle ticks; while it is true the play timer stops adding
     * seconds.
     */
    private boolean idleTimeout;
    /**
     * Seconds of active play, passed to GameReporter, the game-info callback and report in
     * onDestroy.
     */
    private int playSeconds = 0;
    private int idleSeconds = 0;
    private Timer playTimer;
    private Timer idleTimer;
    private FrameLayout bannerContainer;
    /**
     * Any running timer is cancelled first, because a leftover one would keep ticking and add two
     * seconds per real second. The first tick runs at once, then every 1000 ms on the Timer's own
     * thread.
     */
    private void startPlayTimer() {
        stopPlayTimer();
        playTimer = new Timer();
        playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (touched && !idleTimeout) {
                    playSeconds++;
                }
            }
        }, 0, 1000);
    }

    /**
     * Counts ticks since the last lift, but only after the first touch. Because the first tick
     * runs immediately, idleSeconds reaches 30 on the 30th tick, about 29 seconds after the lift.
     * idleTimeout then pauses play counting until the next press.
     */
    private void startIdleTimer() {
        stopIdleTimer();
        idleTimer = new Timer();
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (touched) {
                    idleSeconds++;
                    if (idleSeconds >= 30) {
                        idleTimeout = true;
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why each start method creates a new
     * one.
     */
    private void stopPlayTimer() {
        if (playTimer!= null) {
            playTimer.cancel();
        }
    }

    /**
     * The idle counters are reset only once a timer has existed; before the first start they keep
     * their initial values.
     */
    private void stopIdleTimer() {
        if (idleTimer != null) {
            idleSeconds = 0;
            idleTimer.cancel();
            idleTimeout = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are resolved by resource name through Utils; webView and bannerContainer have to
        // be bound before setupGame uses them.
        setContentView(Utils.getLayoutByName(HXGameWebActivity.this, "hxg_activity_game_web"));
        webView = findViewById(Utils.getIdByName(HXGameWebActivity.this, "wv_game"));
        bannerContainer = findViewById(Utils.getIdByName(HXGameWebActivity.this, "fl_banner"));
        ImageView refreshIcon = findViewById(Utils.getIdByName(HXGameWebActivity.this, "iv_refresh"));
        ImageView closeIcon = findViewById(Utils.getIdByName(HXGameWebActivity.this, "iv_close"));
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The timers are not started here but in onResume, which runs after onCreate.
        setupGame();

        loadFullscreenAd();

        HXGameSDK.getInstance().report(0, 0.0, 0);
    }

    @Override
    protected void onDestroy() {
        // The timers are stopped first so playSeconds no longer changes while it is reported three
        // times below.
        stopPlayTimer();
        playTimer = null;
        stopIdleTimer();
        idleTimer = null;
        GameReporter.reportGameData(HXGameWebActivity.this, HXGameSDK.gameId, playSeconds);
        HXGameSDK.getInstance().closeBannerAd();

        if (webView != null) {
            webView.destroy();
        }
        if (HXGameSDK.getGameInfoCallback() != null) {
            HXGameSDK.getGameInfoCallback().onGameClose(HXGameSDK.gameId, HXGameSDK.gameLevel, HXGameSDK.gameScore, playSeconds);
        }
        HXGameSDK.getInstance().report(0, 0.0, playSeconds);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stopping both timers here keeps time spent in the background out of playSeconds.
        super.onPause();
        stopPlayTimer();
        stopIdleTimer();
    }

    @Override
    protected void onResume() {
        // Both timers first start here and restart after every pause.
        super.onResume();
        startPlayTimer();
        startIdleTimer();
    }
}

/*
 * Builds its whole UI in code: a scrolling column of module titles and game entries under a close
 * button. A game screen is laid over that column in the same FrameLayout, stacking a close button,
 * the WebView and the banner container. gameView is non-null only while a game is open, so back or
 * either close button shuts the game first and the list second. Play time is measured with
 * elapsedRealtime, so changes to the wall clock do not affect it.
 */
package com.qq.e.o.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.o.game.interfaces.HXADInterfaceGame;
import com.qq.e.o.game.interfaces.HXInterfaceGameInit;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.utils.JsonUtil;

/**
 * The old H5 game list, which the app starts (Hx.gameList). It fetches the list through
 * HXADGameH5.init (which also preloads the games' reward and fullscreen ads), shows each module's
 * games, and opens a game's page in a WebView whose JS interface "HXADH5" is the bridge
 * HXADGameH5; the bridge's banner shows under the page. Closing a game reports
 * cp_game_delegate.gameClose(gameId, seconds played), closing the list gameListClose().
 */
public class HXADActivityGameList extends Activity {
    private FrameLayout root;
    private LinearLayout list;
    private LinearLayout gameView;
    private WebView webView;
    /**
     * The elapsedRealtime value taken in openGame; closeGame subtracts it to get the seconds
     * played.
     */
    private long gameStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(closeButton());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root = new FrameLayout(this);
        root.addView(scroll);
        setContentView(root);

        HXADGameH5.getInstance().init(this, 2, new HXInterfaceGameInit() {
            @Override
            public void initSuccess(String json) {
                Hxms[] modules = JsonUtil.parseArray(json, Hxms.class);
                // A null array from parseArray leaves only the close button in the list.
                for (int i = 0; modules != null && i < modules.length; i++) {
                    TextView title = text(modules[i].getMn());
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    list.addView(title);
                    // Each entry captures its own game, so a click opens the game whose name was
                    // tapped.
                    for (final Gs game : modules[i].getGs()) {
                        TextView item = text(game.getGn());
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openGame(game);
                            }
                        });
                        list.addView(item);
                    }
                }
            }

            @Override
            public void initFail() {
                list.addView(text("游戏列表加载失败"));
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void openGame(Gs game) {
        // Set before the bridge is built, so that the bridge and closeGame both refer to this
        // game.
        HXADGameH5.gameId = game.getGd();
        gameStart = SystemClock.elapsedRealtime();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        FrameLayout adContainer = new FrameLayout(this);
        // A new bridge is built for each game and given adContainer, so its banner goes under the
        // page.
        webView.addJavascriptInterface(HXADGameH5.getInstance().initH5(this, webView, adContainer), "HXADH5");
        webView.loadUrl(game.getGu());

        gameView = new LinearLayout(this);
        gameView.setOrientation(LinearLayout.VERTICAL);
        gameView.setBackgroundColor(Color.WHITE);
        gameView.addView(closeButton());
        // A height of 0 with weight 1 gives the WebView all the height left between the close
        // button and the banner.
        gameView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        gameView.addView(adContainer);
        // Added over the scrolling list in the FrameLayout; the white background hides the list
        // underneath.
        root.addView(gameView);
    }

    /**
     * Closes the banner first, then removes and destroys the WebView. It then reports the whole
     * seconds played, which integer division truncates: 95.5 s is reported as 95.
     */
    private void closeGame() {
        HXADGameH5.getInstance().closeBannerAd();
        root.removeView(gameView);
        gameView = null;
        webView.destroy();
        webView = null;
        HXADInterfaceGame delegate = HXADGameH5.getInstance().cp_game_delegate;
        if (delegate != null) {
            delegate.gameClose(HXADGameH5.gameId, (int) ((SystemClock.elapsedRealtime() - gameStart) / 1000));
        }
    }

    /** Closes the open game, else the list. */
    @Override
    public void onBackPressed() {
        if (gameView != null) {
            closeGame();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // An open game is closed first, so gameClose is reported before gameListClose.
        if (gameView != null) {
            closeGame();
        }
        HXADGameH5.getInstance().destroy();
        HXADInterfaceGame delegate = HXADGameH5.getInstance().cp_game_delegate;
        if (delegate != null) {
            delegate.gameListClose();
        }
        super.onDestroy();
    }

    private Button closeButton() {
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the button acts like back: it closes the game if
                // one is open, else the list.
                onBackPressed();
            }
        });
        return close;
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        // Padding is given in pixels, not dp.
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}

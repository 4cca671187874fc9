/*
 * Shows the mini-game home screen: a header, shortcut entries to other screens, a vertical list of
 * home modules, a horizontal row of recent games, and interstitial, full-screen video or native
 * ads. onCreate looks up views by resource name, fills the header and starts loading the game list
 * from the HXGameSDK singleton. On success, spacer modules are inserted, a SectionAdapter is built
 * and ads load. On failure, the error view appears and its retry button calls loadGameList again.
 * onResume refreshes the recent row each time. onDestroy frees the ads, notifies the SDK's
 * game-info callback and destroys the SDK instance.
 */
package com.qq.e.o.minigame.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.minigame.ui.LuckyDrawActivity;
import com.qq.e.o.minigame.ui.NewGameActivity;
import com.qq.e.o.minigame.ui.GamePersonalActivity;
import com.qq.e.o.minigame.ui.GameSearchActivity;
import com.qq.e.o.minigame.ui.GameSignActivity;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.minigame.adapter.SectionAdapter;
import com.qq.minigame.adapter.RecentGameAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.ad.minigame.dialog.BindPhoneDialog;
import com.qq.e.o.minigame.interfaces.GameInitCallback;
import com.qq.e.o.minigame.interfaces.GameNativeAdCompleteCallback;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HXGameHomeActivity extends HXBaseActivity {
    private TextView titleView;
    private ImageView backButton;
    private TextView rightText;
    private FrameLayout searchLayout;
    private RecyclerView homeRecycler;
    private LinearLayout recentLayout;
    private RecyclerView recentGameList;
    /**
     * Replaced whenever showHomeList gets a non-empty list. Native ad callbacks write into
     * whichever adapter is current when they complete.
     */
    private SectionAdapter homeAdapter;
    private LinearLayout loadingLayout;
    private RelativeLayout errorLayout;
    /**
     * Together with fullscreenVideoAD, at most one is created per loadAd call. Both are
     * null-checked in onDestroy.
     */
    private InterstitialAD interstitialAD = null;
    private FullscreenVideoAD fullscreenVideoAD = null;
    /**
     * Intent extra key that actionStart writes and updateHeader reads.
     */
    public static final String GAME_HOME_TITLE = "game_home_title";


    /**
     * Passes the same default title that updateHeader falls back to.
     */
    public static void actionStart(Context context) {
        actionStart(context,"游戏首页");
    }
    /**
     * Reads the SDK's recentGameList on every call and builds a fresh adapter. The row is hidden
     * when the list is null or empty.
     */
    private void loadRecentGames() {
        final List<Gs> recentGames = HXGameSDK.getInstance().recentGameList;
        if (recentGames != null && recentGames.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layout = new LinearLayoutManager(this);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            recentGameList.setLayoutManager(layout);
            RecentGameAdapter adapter = new RecentGameAdapter(this, recentGames);
            recentGameList.setAdapter(adapter);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Falls back to the default title when the extra is missing or empty. Ends by starting the
     * list load, so initViews must run first, as onCreate does.
     */
    private void updateHeader() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(GAME_HOME_TITLE);
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        } else {
            titleView.setText("游戏首页");
        }
        backButton.setImageResource(Utils.getDrawableByName(this, "hxg_icon_exit"));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("个人中心");
        searchLayout.requestFocus();
        loadGameList();

    }



    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否绑定手机号,如果没有绑定手机号则绑定
                if (HXGameSDK.phone == null) {
                    Dialog dialog = new BindPhoneDialog(HXGameHomeActivity.this);
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    startActivity(new Intent(HXGameHomeActivity.this,GamePersonalActivity.class));
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HXGameHomeActivity.this,GameSearchActivity.class));
            }
        });
        // A listener, even an empty one, makes the error view clickable, so taps on it are
        // consumed instead of reaching views beneath.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Called from updateHeader and from the retry button. onFailed relies on showError to hide the
     * loading view.
     */
    private void loadGameList() {
        showLoading(true);
        HXGameSDK.getInstance().initGameList(this, new GameInitCallback() {
            @Override
            public void onFailed(String message) {
                showError();

            }

            @Override
            public void onSuccess(String message) {
                showLoading(false);
                // This is the SDK's own list, so the spacers below are added to its homeList
                // itself.
                List<Hxms> modules = HXGameSDK.getInstance().homeList;
                // Spacers are inserted only when there are at least two modules; an empty or
                // single-module list is shown as is.
                if (modules != null && modules.size() > 1) {
                    // moduleCount keeps the count before spacers; remaining counts down as spacers
                    // are inserted.
                    int moduleCount = modules.size();
                    int remaining = modules.size();
                    // 在相邻模块之间插入空的 style 6 模块
                    while (remaining > 1) {
                        Hxms spacer = new Hxms();
                        spacer.setGs(new ArrayList<Gs>());
                        spacer.setStyle(6);
                        modules.add(remaining - 1, spacer);
                        --remaining;
                    }
                    showHomeList(modules);
                    loadAd();
                    // Native ads load only when a key is configured for position 45.
                    if (HXADConfig.getGadsKey(HXGameHomeActivity.this, 45) != null){
                        // Requests one native ad per spacer, with i from 0 to moduleCount-2, each
                        // tagged with its loop index.
                        for (int i =0 ;i<moduleCount-1;i++){
                            // A per-iteration copy, because the anonymous callback can only
                            // capture an effectively final variable.
                            int position = i;
                            HXGameSDK.getInstance().loadNativeAD(HXGameHomeActivity.this, new GameNativeAdCompleteCallback() {
                                @Override
                                public void onNativeAdComplete(View nativeView) {
                                        homeAdapter.setNativeView(position,nativeView);
                                }
                            });
                        }
                    }
                } else {
                    showHomeList(modules);
                    loadAd();
                }
            }
        });
    }
    /**
     * Resolves views by name through Utils.getIdByName and wires the shortcut and retry clicks
     * here, so bindListeners only covers the header, search and error views.
     */
    private void initViews() {
        titleView = findViewById(Utils.getIdByName(this, "tv_title"));
        backButton = findViewById(Utils.getIdByName(this, "iv_return"));
        rightText = findViewById(Utils.getIdByName(this, "tv_right_text"));
        searchLayout = findViewById(Utils.getIdByName(this, "fl_search"));
        homeRecycler = findViewById(Utils.getIdByName(this, "rv_home"));
        recentLayout = findViewById(Utils.getIdByName(this, "ll_recent"));
        recentGameList = findViewById(Utils.getIdByName(this, "rv_recent"));
        loadingLayout = findViewById(Utils.getIdByName(this, "ll_loading"));
        errorLayout = findViewById(Utils.getIdByName(this, "rl_error"));
        View challenge = findViewById(Utils.getIdByName(this,"tv_game_challenge"));
        challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HXGameHomeActivity.this, hxgca.class));
            }
        });
        View sign = findViewById(Utils.getIdByName(this,"tv_sign"));
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HXGameHomeActivity.this, GameSignActivity.class));

            }
        });
        View lucky = findViewById(Utils.getIdByName(this,"tv_lucky"));
        lucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HXGameHomeActivity.this, LuckyDrawActivity.class));

            }
        });
        View newGame = findViewById(Utils.getIdByName(this,"tv_new_game"));
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HXGameHomeActivity.this, NewGameActivity.class));

            }
        });
        View retry = findViewById(Utils.getIdByName(this, "tv_retry"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGameList();
            }
        });
    }
    /**
     * Looks up the ad type for the LIST_INSERT position. Type 2 creates an InterstitialAD and type
     * 7 a FullscreenVideoAD, each with the key for that type. Any other type loads nothing. Here
     * the ads are only loaded, never shown.
     */
    private void loadAd() {
        int type = HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LIST_INSERT);
        if (type == 2) {
            interstitialAD = new InterstitialAD(this, HXADConfig.getGadsKey(this,2), null, 2);
            interstitialAD.loadAD();
        } else if (type == 7) {
            fullscreenVideoAD = new FullscreenVideoAD(this, HXADConfig.getGadsKey(this,7), null, 2);
            fullscreenVideoAD.loadAD();
        }

    }
    /**
     * Also hides the personal-center text, which showHomeList shows again after a successful
     * retry.
     */
    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this,"hxg_activity_game_home"));
        // On API 23 and above, content is laid out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        initViews();
        updateHeader();
        bindListeners();
    }

    /**
     * Destroys the SDK singleton's state each time this screen closes, after the ads are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        if (fullscreenVideoAD != null) {
            fullscreenVideoAD.destroy();
        }
        if (HXGameSDK.getGameInfoCallback() != null) {
            HXGameSDK.getGameInfoCallback().onGameListClose();
        }
        HXGameSDK.getInstance().destroy();
    }

    /**
     * Runs after onCreate and on every return to this screen, so changes to the SDK's recent list
     * made elsewhere appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecentGames();
    }

    /**
     * Starts the screen with the given title stored under GAME_HOME_TITLE.
     */
    public static void actionStart(Context context, String title) {
        Intent intent = new Intent(context, HXGameHomeActivity.class);
        intent.putExtra(GAME_HOME_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Toggles the loading view and the personal-center text in opposite directions.
     */
    private void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter only for a non-empty list; otherwise the previous adapter stays. It
     * always hides the error view and refreshes the recent row.
     */
    private void showHomeList(List<Hxms> modules) {
        errorLayout.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        if (modules != null && modules.size() > 0) {
            homeAdapter = new SectionAdapter(this, modules);
            LinearLayoutManager layout = new LinearLayoutManager(this);
            layout.setOrientation(LinearLayoutManager.VERTICAL);
            this.homeRecycler.setLayoutManager(layout);
            homeRecycler.setAdapter(homeAdapter);
        }
        this.loadRecentGames();
    }

}

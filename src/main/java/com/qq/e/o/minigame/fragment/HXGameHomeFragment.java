/*
 * The mini-game home screen, shown as a fragment with a title bar, search entry, shortcut links, a
 * recent-games row and a vertical list of game sections. After attach, onCreate resolves the
 * title. onCreateView binds views by resource name and wires clicks. onViewCreated starts loading
 * the game list from the HXGameSDK singleton. On success, empty placeholder sections are inserted
 * between real sections and later filled with native ads, and an interstitial or full-screen video
 * ad is loaded. onResume refreshes recent games, and onDestroy releases the ads and tears down the
 * SDK instance.
 */
package com.qq.e.o.minigame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.qq.minigame.adapter.RecentGameAdapter;
import com.qq.minigame.adapter.SectionAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.ad.minigame.dialog.BindPhoneDialog;
import com.qq.e.o.minigame.interfaces.GameInitCallback;
import com.qq.e.o.minigame.interfaces.GameNativeAdCompleteCallback;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HXGameHomeFragment extends Fragment {
    /**
     * Argument key that newInstance(String) writes and onCreate reads back.
     */
    public static final String GAME_HOME_TITLE = "game_home_title";
    /**
     * Set in onAttach and used for every resource lookup and for the casts to Activity, so the
     * fragment must be hosted by an Activity.
     */
    private Context context;
    private TextView titleView, personalButton;
    private FrameLayout searchLayout;
    private RecyclerView homeRecycler, recentRecycler;
    private LinearLayout loadingLayout;
    private LinearLayout recentLayout;
    private RelativeLayout errorLayout;
    private String title;
    /**
     * Created only in showHomeList for a non-empty list; the native-ad callbacks write into it,
     * which works because they are only requested after showHomeList received a list of at least
     * two sections.
     */
    private SectionAdapter homeAdapter;
    /**
     * At most one of the two ad fields is set by a loadAd call; both are destroyed in onDestroy if
     * present.
     */
    private InterstitialAD interstitialAD = null;
    private FullscreenVideoAD fullscreenVideoAD = null;

    public HXGameHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Called from onViewCreated, so every view field is already bound; moving focus to the search
     * layout keeps it off other views before the list loads.
     */
    private void setupViews() {
        titleView.setText(title);
        personalButton.setVisibility(View.VISIBLE);
        personalButton.setText("个人中心");
        searchLayout.requestFocus();
        loadGameList();
    }
    /**
     * Reads the ad type configured for the LIST_INSERT position: 2 creates an interstitial, 7 a
     * full-screen video, and any other value loads nothing. This method only loads the ad and does
     * not show it.
     */
    private void loadAd() {
        int adType = HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LIST_INSERT);
        if (adType == 2) {
            interstitialAD = new InterstitialAD((Activity) context, HXADConfig.getGadsKey(context, 2), null, 2);
            interstitialAD.loadAD();
        } else if (adType == 7) {
            fullscreenVideoAD = new FullscreenVideoAD((Activity) context, HXADConfig.getGadsKey(context, 7), null, 2);
            fullscreenVideoAD.loadAD();
        }
    }

    private void loadGameList() {
        showLoading(true);
        // Both callbacks touch views, so the fragment's views must still exist when the SDK
        // answers.
        HXGameSDK.getInstance().initGameList((Activity) context, new GameInitCallback() {
            @Override
            public void onFailed(String errorMsg) {
                showError();
            }

            @Override
            public void onSuccess(String callback) {
                showLoading(false);
                List<Hxms> homeList = HXGameSDK.getInstance().homeList;
                // Only lists of two or more sections get ad gaps; a null, empty or single-section
                // list goes straight to showHomeList.
                if (homeList != null && homeList.size() > 1) {
                    int sectionSize = homeList.size();
                    // 在各版块之间插入空的原生广告版块
                    for (int i = sectionSize; i > 1; i--) {
                        Hxms gameModule = new Hxms();
                        gameModule.setGs(new ArrayList<>());
                        // Each placeholder section has an empty game list and style 6, which is
                        // how SectionAdapter receives it.
                        gameModule.setStyle(6);
                        homeList.add(i - 1, gameModule);
                    }
                    showHomeList(homeList);
                    loadAd();
                    // Native ads are requested only when a key exists for id 45, one request per
                    // gap (sectionSize - 1, e.g. 2 for three sections). The value passed is the
                    // gap index 0, 1, and so on, not the list index, and each callback keeps its
                    // own copy, so callbacks may arrive in any order.
                    if (HXADConfig.getGadsKey(context, 45) != null) {
                        for (int i = 0; i < sectionSize - 1; i++) {
                            final int position = i;
                            HXGameSDK.getInstance().loadNativeAD((Activity) context, new GameNativeAdCompleteCallback() {
                                @Override
                                public void onNativeAdComplete(View nativeAdView) {
                                    homeAdapter.setNativeView(position, nativeAdView);
                                }
                            });
                        }
                    }
                } else {
                    showHomeList(homeList);
                    loadAd();
                }

            }
        });
    }

    /**
     * The loading view is hidden here directly rather than through showLoading(false), which would
     * show the personal button again; the retry button calls loadGameList to start over.
     */
    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        personalButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the layout manager and adapter on every call, both from onResume and after each
     * list load, so the row reflects the SDK's current recentGameList; a null or empty list hides
     * the row.
     */
    private void showRecentGames() {
        List<Gs> list = HXGameSDK.getInstance().recentGameList;
        if (list != null && list.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recentRecycler.setLayoutManager(manager);
            RecentGameAdapter adapter = new RecentGameAdapter(context, list);
            recentRecycler.setAdapter(adapter);
        } else {
            recentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 使用默认标题获取游戏首页实例
     *
     * @return 游戏首页Fragment
     */
    public static HXGameHomeFragment newInstance() {
        // Passes an empty title, which onCreate replaces with the default title.
        return newInstance("");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Missing arguments, or a null or empty title, fall back to the default title, so title is
     * never null after this.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.title = getArguments().getString(GAME_HOME_TITLE);
            if (this.title == null || this.title.isEmpty()) {
                this.title = "游戏首页";
            }
        } else {
            this.title = "游戏首页";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through Utils, so each named
        // resource must exist in the app; a missing one would leave the matching field null.
        View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_fragment_game_home"), container, false);
        titleView = view.findViewById(Utils.getIdByName(context, "tv_title"));
        personalButton = view.findViewById(Utils.getIdByName(context, "tv_personal"));
        searchLayout = view.findViewById(Utils.getIdByName(context, "fl_search"));
        homeRecycler = view.findViewById(Utils.getIdByName(context, "rv_home"));

        recentLayout = view.findViewById(Utils.getIdByName(context, "ll_recent"));
        recentRecycler = view.findViewById(Utils.getIdByName(context, "rv_recent"));

        loadingLayout = view.findViewById(Utils.getIdByName(context, "ll_loading"));
        errorLayout = view.findViewById(Utils.getIdByName(context, "rl_error"));

        personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a bound phone the bind dialog is shown and cannot be dismissed by back
                // or an outside tap; with a phone the personal centre opens.
                if (HXGameSDK.phone == null) {
                    Dialog dialog = new BindPhoneDialog(context);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    Intent intent = new Intent(context, GamePersonalActivity.class);
                    startActivity(intent);
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GameSearchActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(Utils.getIdByName(context, "tv_game_challenge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, hxgca.class);
                startActivity(intent);
            }
        });
        view.findViewById(Utils.getIdByName(context, "tv_sign")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GameSignActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(Utils.getIdByName(context, "tv_lucky")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LuckyDrawActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(Utils.getIdByName(context, "tv_new_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewGameActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(Utils.getIdByName(context, "tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGameList();
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //吸收点击事件
            }
        });
        return view;
    }

    /**
     * Order matters: the ads are released and the game-info callback is told the list closed
     * before the SDK singleton itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(interstitialAD != null) {
            interstitialAD.destroy();
        }
        if(fullscreenVideoAD != null) {
            fullscreenVideoAD.destroy();
        }
        if (HXGameSDK.getGameInfoCallback() != null) {
            HXGameSDK.getGameInfoCallback().onGameListClose();
        }
        HXGameSDK.getInstance().destroy();
    }

    /**
     * Refreshing here makes games played in other screens appear in the recent row when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        showRecentGames();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * 使用自定义标题获取游戏首页实例
     *
     * @param title 自定义游戏首页标题
     * @return 游戏首页Fragment
     */
    public static HXGameHomeFragment newInstance(String title) {
        // The title goes into the fragment arguments rather than a field, so it is still there
        // when the system recreates the fragment and onCreate runs again.
        HXGameHomeFragment fragment = new HXGameHomeFragment();
        Bundle args = new Bundle();
        args.putString(GAME_HOME_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The personal button is hidden while loading and shown again when loading ends.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingLayout.setVisibility(View.VISIBLE);
            personalButton.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            personalButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty list leaves the recycler with whatever adapter it had before; the error view
     * is hidden and recent games are refreshed in every case.
     */
    private void showHomeList(List<Hxms> list) {
        errorLayout.setVisibility(View.GONE);
        personalButton.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            homeAdapter = new SectionAdapter(context, list);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            homeRecycler.setLayoutManager(manager);
            homeRecycler.setAdapter(homeAdapter);
        }
        showRecentGames();
    }
}

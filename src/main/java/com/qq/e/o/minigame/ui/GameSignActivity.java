/*
 * Daily sign-in screen that shows the coin balance, a seven-day sign strip with a sign button, and
 * optional sections for missions, daily tasks, game challenges and exchange goods. Each onResume
 * starts one request chain: sign config, then missions, daily tasks, challenges and finally the
 * exchange store. Every step starts the next one whether it succeeds, fails or gets an error code,
 * so one broken section never blocks the sections after it. The sections start hidden and are
 * shown only once their request returns a non-empty list. A successful sign-in stores the new
 * balance in HXGameSDK.goldNumber, shows a dialog and restarts the whole chain.
 */
package com.qq.e.o.minigame.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.R;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.GoodsAdapter;
import com.qq.minigame.adapter.MissionTypeAdapter;
import com.qq.minigame.adapter.SignAdapter;
import com.qq.minigame.adapter.TaskAdapter;
import com.qq.minigame.adapter.TaskGameAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameChallengeReq;
import com.qq.e.o.minigame.data.api.GameChallengeResp;
import com.qq.e.o.minigame.data.api.GameDailyTaskReq;
import com.qq.e.o.minigame.data.api.GameDailyTaskResp;
import com.qq.e.o.minigame.data.api.GameExchangeStoreReq;
import com.qq.e.o.minigame.data.api.GameExchangeStoreResp;
import com.qq.e.o.minigame.data.api.GameSignConfigReq;
import com.qq.e.o.minigame.data.api.GameSignConfigResp;
import com.qq.e.o.minigame.data.api.GameSignReq;
import com.qq.e.o.minigame.data.api.GameSignResp;
import com.qq.e.o.minigame.data.api.MissionReq;
import com.qq.e.o.minigame.data.api.MissionResp;
import com.qq.e.o.minigame.data.model.Goods;
import com.qq.e.o.minigame.data.model.MissionType;
import com.qq.e.o.minigame.data.model.Sign;
import com.qq.e.o.minigame.data.model.Task;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.ad.minigame.dialog.SignInDialog;
import com.qq.e.o.minigame.views.HXScrollView;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameSignActivity extends HXBaseActivity {

    /**
     * Filler view behind the status bar; its background follows the title bar's when the scroll
     * listener in initTitleBar switches colours.
     */
    private FrameLayout statusBar;
    private RelativeLayout titleBar;
    private HXScrollView scrollView;
    private TextView titleText;
    private ImageView backButton;
    private TextView rightText;

    private TextView coinCountText;
    private TextView signButton;
    private RecyclerView signedRecycler;
    private RecyclerView missionRecycler;

    private RelativeLayout taskContainer;
    private RecyclerView taskRecycler;
    private RelativeLayout challengeContainer;
    private RecyclerView challengeRecycler;
    private RelativeLayout exchangeContainer;
    private RecyclerView exchangeRecycler;

    /**
     * Holds the server's continuous-day count plus one, set by loadSignConfig. The sign dialog
     * reads it, so it counts today's sign-in too.
     */
    private int continuousDays = 0; // 连续签到天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_sign"));

        // With these flags the content is laid out under the status bar. The statusBar filler and
        // the title bar start transparent and turn solid only after scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // initViews must run first, because initTitleBar and initClickListeners use the fields it
        // fills.
        initViews();
        initTitleBar();
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the whole request chain on every resume, so all sections refresh after
        // returning from the screens linked below.
        loadSignConfig();
        // Shows the cached balance at once; loadSignConfig refreshes it again when its response
        // arrives.
        refreshCoinCount();
    }

    private void initViews() {
        statusBar = findViewById(Utils.getIdByName(this, "fl_null"));
        titleBar = findViewById(Utils.getIdByName(this, "rl_title_bar"));
        scrollView = findViewById(Utils.getIdByName(this, "scroll_view"));
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        backButton = findViewById(Utils.getIdByName(this, "iv_return"));
        rightText = findViewById(Utils.getIdByName(this, "tv_right_text"));
        coinCountText = findViewById(Utils.getIdByName(this, "tv_coin_count"));
        signButton = findViewById(Utils.getIdByName(this, "tv_signed"));
        signedRecycler = findViewById(Utils.getIdByName(this, "rv_signed"));
        missionRecycler = findViewById(Utils.getIdByName(this, "rv_mission"));
        taskRecycler = findViewById(Utils.getIdByName(this, "rv_task"));
        challengeRecycler = findViewById(Utils.getIdByName(this, "rv_challenge"));
        exchangeRecycler = findViewById(Utils.getIdByName(this, "rv_exchange"));
        taskContainer = findViewById(Utils.getIdByName(this, "rl_task"));
        challengeContainer = findViewById(Utils.getIdByName(this, "rl_challenge"));
        exchangeContainer = findViewById(Utils.getIdByName(this, "rl_exchange"));

        // 赚金币按钮
        findViewById(Utils.getIdByName(this, "tv_make_coin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the more-tasks link both open CoinTaskActivity.
                startActivity(new Intent(GameSignActivity.this, CoinTaskActivity.class));
            }
        });
        // 游戏挑战按钮
        findViewById(Utils.getIdByName(this, "tv_game_challenge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the more-challenges link both open hxgca.
                startActivity(new Intent(GameSignActivity.this, hxgca.class));
            }
        });
        // 幸运抽奖按钮
        findViewById(Utils.getIdByName(this, "tv_lucky")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameSignActivity.this, LuckyDrawActivity.class));
            }
        });
        // 兑换按钮
        findViewById(Utils.getIdByName(this, "tv_store")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the more-exchange link both open ExchangeStoreActivity.
                startActivity(new Intent(GameSignActivity.this, ExchangeStoreActivity.class));
            }
        });
        //更多任务
        findViewById(Utils.getIdByName(this, "tv_more_task")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameSignActivity.this, CoinTaskActivity.class));
            }
        });

        //更多挑战
        findViewById(Utils.getIdByName(this, "tv_more_challenge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameSignActivity.this, hxgca.class));
            }
        });

        //更多兑换
        findViewById(Utils.getIdByName(this, "tv_more_exchange")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameSignActivity.this, ExchangeStoreActivity.class));
            }
        });
    }

    private void refreshCoinCount() {
        // The balance comes from the static HXGameSDK.goldNumber, which the sign-in success
        // handler updates.
        coinCountText.setText(Utils.formatDouble(HXGameSDK.goldNumber));
    }

    private void loadSignConfig() {
        GameSignConfigReq req = new GameSignConfigReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        // Every user-bound request in this class reads the user id through Utils.getString with
        // this same key.
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameSignConfigReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String body) {
                GameSignConfigResp resp = JsonUtil.parseObject(body, GameSignConfigResp.class);
                // On a parse or server error the sign strip and button keep their current state,
                // but the chain still moves on to missions.
                if (resp == null || resp.getErrorCode() != 0) {
                    loadMissions();
                    return;
                }

                // If the server reports 3 continuous days, this stores 4, the count the dialog
                // shows once today's sign-in succeeds.
                continuousDays = resp.getContinuousDays() + 1;
                // A today state of 0 gives an enabled 16sp blue button that invites signing. Any
                // other state disables it at 14sp grey. The grey label shows the server count
                // without the extra day, so 3 shows as "连续签到3天".
                if (resp.getTodayState() == 0) {
                    signButton.setEnabled(true);
                    signButton.setText("立即签到");
                    signButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    signButton.setTextColor(ContextCompat.getColor(GameSignActivity.this, R.color.hxg_color_1166ff));
                } else {
                    signButton.setEnabled(false);
                    signButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    signButton.setText(String.format(Locale.getDefault(), "连续签到%d天", resp.getContinuousDays()));
                    signButton.setTextColor(ContextCompat.getColor(GameSignActivity.this, R.color.hxg_color_666));
                }
                // Refreshes the balance here too, because this response can follow a sign-in that
                // changed HXGameSDK.goldNumber.
                refreshCoinCount();

                List<Sign> signList = resp.getSignList();
                // With a null or empty list the strip keeps whatever adapter it had before.
                if (signList != null && signList.size() > 0) {
                    // The server list is padded or cut to exactly seven entries for the week
                    // strip. With four entries, position is 3, the loop runs for j = 3, 4 and 5
                    // and appends three entries, giving seven. Each one follows the entry before
                    // it by a day and keeps the last server entry's reward and state. With more
                    // than seven entries, only the first seven are shown.
                    int position = signList.size() - 1;

                    // 不足7天时用最后一条补齐
                    if (position < 6) {
                        for (int j = position; j < 6; j++) {
                            Sign sign = new Sign();
                            sign.setDays(signList.get(j).getDays() + 1);
                            sign.setSignReward(signList.get(position).getSignReward());
                            sign.setState(signList.get(position).getState());
                            signList.add(sign);
                        }
                    }

                    LinearLayoutManager manager = new LinearLayoutManager(GameSignActivity.this);
                    manager.setOrientation(RecyclerView.HORIZONTAL);
                    signedRecycler.setLayoutManager(manager);
                    // subList(0, 7) cannot go out of range here, because the padding above ensures
                    // at least seven entries.
                    signedRecycler.setAdapter(new SignAdapter(GameSignActivity.this, signList.subList(0, 7)));
                }
                // The chain continues to missions whether or not the strip was filled.
                loadMissions();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                loadMissions();
            }
        });
    }

    private void loadMissions() {
        MissionReq req = new MissionReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        req.setBelongTo(1);

        HXGameHttpUtil.sendMissionReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String body) {
                MissionResp resp = JsonUtil.parseObject(body, MissionResp.class);
                if (resp == null || resp.getErrorCode() != 0) {
                    // Any error hides the mission list before moving to the daily tasks step.
                    missionRecycler.setVisibility(View.GONE);
                    loadDailyTasks();
                    return;
                }
                List<MissionType> missionList = resp.getMissionTypeList();
                if (missionList != null && missionList.size() > 0) {
                    LinearLayoutManager manager = new LinearLayoutManager(GameSignActivity.this);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    MissionTypeAdapter adapter = new MissionTypeAdapter(GameSignActivity.this, missionList);
                    missionRecycler.setLayoutManager(manager);
                    missionRecycler.setAdapter(adapter);
                    // The list is shown again here because initTitleBar and earlier failures may
                    // have hidden it.
                    missionRecycler.setVisibility(View.VISIBLE);
                } else {
                    missionRecycler.setVisibility(View.GONE);
                }
                loadDailyTasks();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                missionRecycler.setVisibility(View.GONE);
                loadDailyTasks();
            }
        });
    }

    /**
     * Last step of the chain; it starts no further request.
     */
    private void loadExchangeStore() {
        GameExchangeStoreReq req = new GameExchangeStoreReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));

        HXGameHttpUtil.sendGameExchangeStoreReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String body) {
                GameExchangeStoreResp resp = JsonUtil.parseObject(body, GameExchangeStoreResp.class);
                if (resp == null || resp.getErrorCode() != 0) {
                    exchangeContainer.setVisibility(View.GONE);
                    return;
                }

                List<Goods> goodsList = resp.getGoodsList();
                if (goodsList != null && goodsList.size() > 0) {
                    // The preview shows at most four goods, two rows of two; with 9 goods only the
                    // first 4 appear.
                    int size = Math.min(goodsList.size(), 4);
                    GridLayoutManager layoutManager = new GridLayoutManager(GameSignActivity.this, 2);
                    exchangeRecycler.setLayoutManager(layoutManager);
                    exchangeRecycler.setAdapter(new GoodsAdapter(GameSignActivity.this, goodsList.subList(0, size)));
                    exchangeContainer.setVisibility(View.VISIBLE);
                } else {
                    exchangeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                exchangeContainer.setVisibility(View.GONE);
            }
        });
    }

    private void loadDailyTasks() {
        GameDailyTaskReq req = new GameDailyTaskReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameDailyTaskReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String body) {
                GameDailyTaskResp resp = JsonUtil.parseObject(body, GameDailyTaskResp.class);
                if (resp == null || resp.getErrorCode() != 0) {
                    taskContainer.setVisibility(View.GONE);
                    loadChallenges();
                    return;
                }
                // Today's duration and watched-video count are passed to TaskAdapter together with
                // the tasks.
                int todayDuration = resp.getTodayDuration();
                int todayWatchVideoNumber = resp.getTodayWatchVideoNumber();
                List<Task> taskList = resp.getTaskList();
                if (taskList != null && taskList.size() > 0) {
                    List<Task> dailyTaskList = new ArrayList<>();
                    for (Task task : taskList) {
                        // Only tasks of type 1 count as daily tasks here; for example, 5 tasks of
                        // which 2 have type 1 give a two-item list.
                        if (1 == task.getType()) {
                            dailyTaskList.add(task);
                        }
                    }
                    // At most three daily tasks are previewed; with 5 matching tasks only the
                    // first 3 are passed to the adapter.
                    int size = Math.min(dailyTaskList.size(), 3);

                    LinearLayoutManager manager = new LinearLayoutManager(GameSignActivity.this);
                    manager.setOrientation(RecyclerView.VERTICAL);
                    taskRecycler.setLayoutManager(manager);
                    taskRecycler.setAdapter(new TaskAdapter(GameSignActivity.this, dailyTaskList.subList(0, size), todayDuration, todayWatchVideoNumber));
                    taskContainer.setVisibility(View.VISIBLE);
                } else {
                    taskContainer.setVisibility(View.GONE);
                }
                // Daily tasks always hand over to the challenges step, on success and on every
                // error path.
                loadChallenges();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                taskContainer.setVisibility(View.GONE);
                loadChallenges();
            }
        });
    }

    private void initTitleBar() {
        titleText.setText("每日签到");
        rightText.setText("明细");
        rightText.setVisibility(View.VISIBLE);

        scrollView.setOnScrollChanged(new HXScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below a scroll offset of 150 both bars are transparent over the content. At 150
                // or more they take the solid 1166ff colour so the title stays readable.
                if (scrollY < 150) {
                    statusBar.setBackgroundResource(Utils.getColorByName(GameSignActivity.this, "hxg_color_transparent"));
                    titleBar.setBackgroundResource(Utils.getColorByName(GameSignActivity.this, "hxg_color_transparent"));
                } else {
                    statusBar.setBackgroundResource(Utils.getColorByName(GameSignActivity.this, "hxg_color_1166ff"));
                    titleBar.setBackgroundResource(Utils.getColorByName(GameSignActivity.this, "hxg_color_1166ff"));
                }
            }
        });

        // All optional sections start hidden and appear only when their request returns items.
        missionRecycler.setVisibility(View.GONE);
        taskContainer.setVisibility(View.GONE);
        challengeContainer.setVisibility(View.GONE);
        exchangeContainer.setVisibility(View.GONE);
    }

    private void initClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens hxgcoa with the code 1003; ExchangeStoreActivity makes the same call with
                // 1001.
                hxgcoa.start(GameSignActivity.this, 1003);
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button before sending so repeated taps can't fire duplicate sign-in
                // requests. Every failure path re-enables it, and on success loadSignConfig sets
                // it from the new today state.
                signButton.setEnabled(false);
                // 请求签到接口
                GameSignReq req = new GameSignReq();
                req.setTerminalInfo(TInfoUtil.getTInfo(GameSignActivity.this));
                req.setUserId(Utils.getString(GameSignActivity.this, "aHhfZ2FtZV91c2VyX2lk"));
                // The media user id and extra value come from static fields on HXGameSDK.
                req.setMediaUserId(HXGameSDK.mediaUserId);
                req.setExtra(HXGameSDK.extra);

                HXGameHttpUtil.sendGameSignReq(req, new HttpUtil.HttpUtilCallback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        GameSignResp resp = JsonUtil.parseObject(body, GameSignResp.class);
                        // An unparsable body shows a plain failure toast; a server error code adds
                        // the server's message.
                        if (resp == null) {
                            signButton.setEnabled(true);
                            ToastUtil.showShort(GameSignActivity.this, "签到失败");
                            return;
                        }
                        if (resp.getErrorCode() != 0) {
                            signButton.setEnabled(true);
                            ToastUtil.showShort(GameSignActivity.this, "签到失败: " + resp.getErrorMessage());
                            return;
                        }

                        // The server returns the new total balance. Storing it in the shared
                        // static field lets this screen and ExchangeStoreActivity show it.
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        SignInDialog signInDialog = new SignInDialog(GameSignActivity.this);
                        // Uses the day count from the last config load, which already includes
                        // today.
                        signInDialog.setSignedDays(continuousDays);
                        signInDialog.setCoinAmount(resp.getRewardGold());
                        signInDialog.show();
                        // Reloads the config and the whole chain after it, updating the button,
                        // strip and balance.
                        loadSignConfig();
                    }

                    @Override
                    public void onFailed(int code, Throwable throwable) {
                        signButton.setEnabled(true);
                        ToastUtil.showShort(GameSignActivity.this, "签到失败: " + throwable.getMessage());
                    }
                });
            }
        });
    }

    private void loadChallenges() {
        GameChallengeReq req = new GameChallengeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameChallengeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String body) {
                GameChallengeResp resp = JsonUtil.parseObject(body, GameChallengeResp.class);
                if (resp == null || resp.getErrorCode() != 0) {
                    challengeContainer.setVisibility(View.GONE);
                    loadExchangeStore();
                    return;
                }
                List<TaskGame> taskGames = resp.getTaskGameList();
                if (taskGames != null && taskGames.size() > 0) {
                    LinearLayoutManager manager = new LinearLayoutManager(GameSignActivity.this);
                    // Challenge games scroll horizontally in a single row.
                    manager.setOrientation(RecyclerView.HORIZONTAL);
                    challengeRecycler.setLayoutManager(manager);
                    challengeRecycler.setAdapter(new TaskGameAdapter(GameSignActivity.this, taskGames));
                    challengeContainer.setVisibility(View.VISIBLE);
                } else {
                    challengeContainer.setVisibility(View.GONE);
                }
                // Challenges hand over to the exchange store step on success and on every error
                // path.
                loadExchangeStore();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                loadExchangeStore();
                challengeContainer.setVisibility(View.GONE);
            }
        });
    }
}

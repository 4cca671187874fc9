/*
 * Screen that fetches the user's challenge games, shows them in a three-column grid and features
 * one of them, picked at random, with its icon. onCreate inflates the layout by resource name,
 * finds the views and binds the clicks. onResume reloads the list each time the screen comes to
 * the foreground, so both the grid and the random pick refresh. Each response leads to one of
 * three outcomes: the error overlay, an empty-state text, or the grid. The challenge button opens
 * the details screen for the picked task.
 */
package com.qq.e.o.m.a;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.ui.GameDetailsActivity;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.TaskGameAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameChallengeReq;
import com.qq.e.o.minigame.data.api.GameChallengeResp;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.e.o.minigame.views.HXRoundImageView;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;
import java.util.Random;

public class hxgca extends HXBaseActivity {

    private TextView titleView;
    private ImageView returnButton;
    private HXRoundImageView iconView;
    private TextView challengeButton;
    private TextView noChallengeView;
    private RecyclerView challengeList;
    private RelativeLayout errorLayout;

    private List<TaskGame> taskGameList;
    /**
     * Null until a non-empty list arrives, and the challenge button does nothing until then. A
     * later empty list does not clear it, so the earlier pick stays.
     */
    private TaskGame selectedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through Utils rather than
        // through R constants.
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_challenge"));
        // LIGHT_STATUS_BAR needs API 23 (M). Together with LAYOUT_FULLSCREEN, the content draws
        // behind the status bar and the status bar icons turn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
        setTitleText();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the data is
        // always refetched.
        loadChallenges();
    }

    private void bindListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTask != null) {
                    GameDetailsActivity.start(hxgca.this, selectedTask);
                }
            }
        });
    }

    private void setTitleText() {
        titleView.setText("挑战游戏");
    }

    private void initViews() {
        titleView = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        iconView = findViewById(Utils.getIdByName(this, "hx_iv_icon"));
        challengeButton = findViewById(Utils.getIdByName(this, "tv_challenge"));
        noChallengeView = findViewById(Utils.getIdByName(this, "tv_no_challenge"));
        challengeList = findViewById(Utils.getIdByName(this, "rv_challenge"));
        errorLayout = findViewById(Utils.getIdByName(this, "rl_error"));
        // Stays hidden until a successful response reports an empty list.
        noChallengeView.setVisibility(View.GONE);
        // Retry runs the full load again. The error overlay is hidden only by a successful
        // response, not by tapping retry.
        findViewById(Utils.getIdByName(this, "tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChallenges();
            }
        });
        // Swallow clicks so they do not reach the views underneath
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // An empty listener, as on the error layout, so taps on the empty-state text are consumed
        // there.
        noChallengeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void loadChallenges() {
        GameChallengeReq req = new GameChallengeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        // The user id is read from local storage under this key; the coin-record fragment uses the
        // same key.
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameChallengeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int errorCode, Throwable e) {
                // A network failure only shows the error overlay; the grid and the empty-state
                // text keep their current state.
                showError();
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                GameChallengeResp challengeResp = JsonUtil.parseObject(responseString, GameChallengeResp.class);
                // An errorCode of 0 counts as success. A nonzero code or an unparsable body shows
                // the error overlay.
                if (challengeResp != null && challengeResp.getErrorCode() == 0) {
                    errorLayout.setVisibility(View.GONE);
                    taskGameList = challengeResp.getTaskGameList();
                    if (taskGameList != null && taskGameList.size() > 0) {
                        // nextInt(size) returns a value from 0 to size-1; for example, with 5
                        // tasks the index is between 0 and 4.
                        int randomIndex = new Random().nextInt(taskGameList.size());
                        selectedTask = taskGameList.get(randomIndex);
                        // Loads the picked game's animated icon, using the placeholder and error
                        // drawables while it loads or if it fails.
                        HXGameSDK.getGameImageLoader().loadImage(hxgca.this,
                                selectedTask.getGameGifIcon(), iconView,
                                Utils.getDrawableByName(hxgca.this, "hxg_icon_place_corner"),
                                Utils.getDrawableByName(hxgca.this, "hxg_icon_error_corner"));
                        // A new three-column layout manager and adapter are set on every
                        // successful load, which replaces the previous list.
                        GridLayoutManager gridManager = new GridLayoutManager(hxgca.this, 3);
                        challengeList.setLayoutManager(gridManager);
                        challengeList.setAdapter(new TaskGameAdapter(hxgca.this, taskGameList));
                        challengeList.setVisibility(View.VISIBLE);
                        noChallengeView.setVisibility(View.GONE);
                    } else {
                        noChallengeView.setVisibility(View.VISIBLE);
                        challengeList.setVisibility(View.GONE);
                    }
                } else {
                    showError();
                }
            }
        });
    }
}

/*
 * Shows one challenge game's information and its rule list, and launches the game in the web
 * activity. The TaskGame arrives as a serializable intent extra under "KEY_GAME", set by start.
 * onCreate finds the views, fills in the static info from that game, then binds listeners, and
 * onResume fetches the rules from the server. The order matters: findViews must run before
 * anything touches the views, and fillData assigns the game field that loadDetails and the start
 * button read. A failed or unsuccessful request shows the error overlay, whose retry button reruns
 * loadDetails.
 */
package com.qq.e.o.minigame.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.minigame.adapter.TargetAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameChallengeDetailsReq;
import com.qq.e.o.minigame.data.api.GameChallengeDetailsResp;
import com.qq.e.o.minigame.data.model.Rule;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.e.o.minigame.views.HXRoundImageView;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;
import java.util.Locale;

public class GameDetailsActivity extends HXBaseActivity {
    /**
     * Set from the intent extra in fillData; read by the start button and by every rules request.
     */
    private TaskGame game;

    private RelativeLayout errorLayout;

    private TextView titleText;
    private ImageView backButton;

    //game info items
    private HXRoundImageView gameIcon;
    private TextView nameText;
    private TextView peopleText;
    private TextView descText;

    //rules
    private RecyclerView ruleRecycler;

    //button
    private TextView startButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this,"hxg_activity_game_details"));
        // On API 23 and later the content is laid out behind the status bar, and the layout stays
        // stable when system bars show or hide.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        findViews();
        fillData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so game is already set when the first request is built;
        // the rules are refetched each time the activity returns to the foreground.
        loadDetails();
    }

    /**
     * The game travels as a Serializable extra, matching the getSerializableExtra read in
     * fillData.
     */
    public static void start(Context context, TaskGame game) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra("KEY_GAME", game);
        context.startActivity(intent);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailsActivity.this.finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the game's URL, id, an empty string and its middle icon to the web
                // activity.
                HXGameWebActivity.actionStart(GameDetailsActivity.this
                        , game.getGameUrl(), game.getGameId(), "", game.getGameMiddleIcon());
            }
        });
    }

    private void fillData() {
        // Precondition: the activity must be started with a KEY_GAME extra, as start does, because
        // the lines below and loadDetails dereference game.
        game = (TaskGame) getIntent().getSerializableExtra("KEY_GAME");
        titleText.setText("游戏挑战");
        // The icon goes through the SDK's configured image loader, with placeholder and error
        // drawables looked up by name.
        HXGameSDK.getGameImageLoader().loadImage(this, game.getGameMiddleIcon(), gameIcon
                , Utils.getDrawableByName(this, "hxg_icon_place_corner")
                , Utils.getDrawableByName(this, "hxg_icon_error_corner"));
        nameText.setText(game.getGameName());
        // For example, a play number of 1234 gives "1234人在玩"; the default locale controls how the
        // digits are formatted.
        peopleText.setText(String.format(Locale.getDefault(), "%d人在玩", game.getPlayNumber()));
        descText.setText(game.getDescription());
    }

    private void findViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        backButton = findViewById(Utils.getIdByName(this, "iv_return"));

        gameIcon = findViewById(Utils.getIdByName(this, "iv_game_icon"));
        nameText = findViewById(Utils.getIdByName(this, "tv_name"));
        peopleText = findViewById(Utils.getIdByName(this, "tv_people"));
        descText = findViewById(Utils.getIdByName(this, "tv_desc"));

        ruleRecycler = findViewById(Utils.getIdByName(this, "rv_target"));
        startButton = findViewById(Utils.getIdByName(this, "tv_start"));

        errorLayout = findViewById(Utils.getIdByName(this, "rl_error"));
        // Retry reruns the same rules request; the overlay is hidden only when a response parses
        // and carries error code 0.
        findViewById(Utils.getIdByName(this, "tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetails();
            }
        });
        // The listener makes the overlay clickable, so it swallows taps meant for the views
        // beneath it while shown.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void loadDetails() {
        GameChallengeDetailsReq req = new GameChallengeDetailsReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        // The game id and task id together identify the challenge whose rules are requested.
        req.setGameId(game.getGameId());
        req.setTaskId(game.getTaskId());
        HXGameHttpUtil.sendGameChallengeDetailsReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                showError();
            }

            @Override
            public void onSuccess(int code, String body) {
                GameChallengeDetailsResp resp = JsonUtil.parseObject(body, GameChallengeDetailsResp.class);
                // A null parse result and a nonzero error code are both handled like a network
                // failure, by showing the error overlay.
                if (resp != null && resp.getErrorCode() == 0) {
                    errorLayout.setVisibility(View.GONE);
                    List<Rule> ruleList = resp.getRuleList();
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GameDetailsActivity.this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    ruleRecycler.setLayoutManager(linearLayoutManager);
                    // The adapter receives the game's pass number along with the rules; each
                    // successful load installs a fresh layout manager and adapter, replacing the
                    // previous ones.
                    ruleRecycler.setAdapter(new TargetAdapter(GameDetailsActivity.this, ruleList, game.getPassNumber()));
                } else {
                    showError();
                }
            }
        });
    }
}

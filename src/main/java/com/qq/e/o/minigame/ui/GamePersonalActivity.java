/*
 * Shows the player's personal page. Each time the screen resumes, it sends a game init request
 * carrying the terminal info and a stored user id. On success it fills in a masked phone number
 * and the coin count, and decides whether the sign panel shows. onCreate inflates the layout by
 * name, then calls bindViews, setTitleText and setListeners in that order, because the last two
 * use the fields bindViews fills. A failed request or a nonzero error code shows an error layer,
 * and its retry view runs the same load again.
 */
package com.qq.e.o.minigame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameInitReq;
import com.qq.e.o.minigame.data.api.GameInitResp;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.Locale;

public class GamePersonalActivity extends HXBaseActivity {


    private ImageView returnButton;
    private TextView titleView;
    private TextView userIdView;
    private TextView coinCountView;

    private TextView signedView;
    private RelativeLayout signLayout;
    private FrameLayout dailyEntry;
    private FrameLayout challengeEntry;

    private TextView luckyRecordView;
    private TextView coinDetailsView;
    private TextView exchangeRecordView;
    private RelativeLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_personal"));
        // Lets content draw behind the status bar while keeping the layout insets stable; the
        // flags are set only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Must run first: setTitleText and setListeners dereference the view fields assigned here.
        bindViews();
        setTitleText();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means coins and sign state are fetched again
        // whenever the user returns from the sign, task or record screens opened below.
        loadGameInfo();
    }

    private void setTitleText() {
        titleView.setText("个人中心");
    }

    private void setListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GamePersonalActivity.this, GameSignActivity.class));
            }
        });
        dailyEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GamePersonalActivity.this, CoinTaskActivity.class));
            }
        });
        challengeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GamePersonalActivity.this, hxgca.class));
            }
        });

        // All three record links open the same hxgcoa screen through its static start; only the
        // int code differs (1002 here, 1003 and 1001 below).
        luckyRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hxgcoa.start(GamePersonalActivity.this, 1002);
            }
        });
        coinDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hxgcoa.start(GamePersonalActivity.this, 1003);
            }
        });
        exchangeRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hxgcoa.start(GamePersonalActivity.this, 1001);
            }
        });
    }

    private void bindViews() {
        titleView = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        userIdView = findViewById(Utils.getIdByName(this, "tv_user_id"));
        coinCountView = findViewById(Utils.getIdByName(this, "tv_coin_count"));

        signLayout = findViewById(Utils.getIdByName(this, "rl_sign"));
        signedView = findViewById(Utils.getIdByName(this, "tv_signed"));
        dailyEntry = findViewById(Utils.getIdByName(this, "fl_game_daily"));
        challengeEntry = findViewById(Utils.getIdByName(this, "fl_game_challenge"));

        luckyRecordView = findViewById(Utils.getIdByName(this, "tv_lucky_record"));
        coinDetailsView = findViewById(Utils.getIdByName(this, "tv_coin_details"));
        exchangeRecordView = findViewById(Utils.getIdByName(this, "tv_exchange_record"));

        errorLayout = findViewById(Utils.getIdByName(this, "rl_error"));
        // Retry simply repeats loadGameInfo; the error layer stays visible until a later success
        // hides it in showUserInfo.
        View retryView = findViewById(Utils.getIdByName(this, "tv_retry"));
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGameInfo();
            }
        });
        // Swallow clicks so they do not reach the views behind the error layer
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onResume and from the retry view, so every return to the screen and every retry
     * tap sends a new request. The user id is read through Utils.getString with an encoded key.
     */
    private void loadGameInfo() {
        GameInitReq gameInitReq = new GameInitReq();
        gameInitReq.setTerminalInfo(TInfoUtil.getTInfo(this));
        gameInitReq.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameInitReq(gameInitReq, new HttpUtil.HttpUtilCallback() {
            // Network failure keeps whatever user info was shown before and only raises the error
            // layer on top of it.
            public void onFailed(int statusCode, Throwable error) {
                ILog.e("小游戏个人中心初始化失败: " + statusCode + ", " + error.getMessage());
                GamePersonalActivity.this.showError();
            }

            public void onSuccess(int statusCode, String content) {
                GameInitResp gameInitResp = JsonUtil.parseObject(content, GameInitResp.class);
                // A response that cannot be parsed (null) is handled the same way as one with a
                // nonzero error code: both show the error layer.
                if (gameInitResp != null && gameInitResp.getErrorCode() == 0) {
                    String phone = gameInitResp.getPhone();
                    Double goldNumber = gameInitResp.getGoldNumber();
                    int todayState = gameInitResp.getTodayState();
                    GamePersonalActivity.this.showUserInfo(phone, goldNumber, todayState);
                } else {
                    GamePersonalActivity.this.showError();
                }
            }
        });
    }

    private void showUserInfo(String phone, Double goldNumber, int todayState) {
        // Hiding the error layer here is what clears it after a successful retry.
        errorLayout.setVisibility(View.GONE);
        // The phone value is shown only after GameHelper.maskPhone processes it.
        userIdView.setText(GameHelper.maskPhone(phone));
        coinCountView.setText(String.format(Locale.getDefault(), "金币：%s", Utils.formatDouble(goldNumber)));
        // Only todayState 1 hides the sign panel; any other value shows it. Both branches set
        // visibility explicitly, so a later response can switch the panel back.
        if (todayState == 1) {
            signLayout.setVisibility(View.GONE);
        } else {
            signLayout.setVisibility(View.VISIBLE);
        }
    }
}

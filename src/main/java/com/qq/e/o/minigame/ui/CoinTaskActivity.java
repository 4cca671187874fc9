/*
 * Shows the daily coin-earning task list. Each time the screen resumes, it posts a daily-task
 * request carrying terminal info and a user id read from local storage. The callback then does one
 * of three things: fills a vertical RecyclerView through TaskAdapter, shows the no-task text, or
 * reveals the error overlay. onCreate must call initViews before setTitleText and setListeners,
 * because both use the view fields it assigns. The overlay's retry button reissues the same
 * request.
 */
package com.qq.e.o.minigame.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.TaskAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameDailyTaskReq;
import com.qq.e.o.minigame.data.api.GameDailyTaskResp;
import com.qq.e.o.minigame.data.model.Task;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class CoinTaskActivity extends HXBaseActivity {

    private ImageView returnButton;
    private TextView titleText;
    private RecyclerView taskListView;
    private RelativeLayout errorView;
    private TextView noTaskText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource id is looked up by name through Utils at runtime rather than taken
        // from a generated constant.
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_make_coin"));
        // The light status bar flag exists only from API 23 (M), hence the version check; it draws
        // dark status icons, and LAYOUT_FULLSCREEN lets the content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        initViews();
        setTitleText();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes task progress every time the user comes
        // back to this screen.
        loadDailyTasks();
    }

    private void loadDailyTasks() {
        GameDailyTaskReq req = new GameDailyTaskReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));
        req.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameDailyTaskReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int httpCode, final Throwable e) {
                // A failed request only reveals the overlay; whatever list was shown before stays
                // underneath it.
                showError();
            }

            @Override
            public void onSuccess(int httpCode, String response) {
                final GameDailyTaskResp resp = JsonUtil.parseObject(response, GameDailyTaskResp.class);
                // 无错误码表示成功
                if (resp != null && resp.getErrorCode() == 0) {
                    errorView.setVisibility(View.GONE);
                    // Today's duration and watched-video count are passed to TaskAdapter together
                    // with the list.
                    int todayDuration = resp.getTodayDuration();
                    int todayVideoCount = resp.getTodayWatchVideoNumber();
                    List<Task> taskList = resp.getTaskList();
                    // A null or empty list swaps the list for the no-task text; the error overlay
                    // was already hidden just above.
                    if (taskList == null || taskList.size() <= 0) {
                        taskListView.setVisibility(View.GONE);
                        noTaskText.setVisibility(View.VISIBLE);
                    } else {
                        // Each successful load installs a fresh layout manager and adapter,
                        // replacing the ones from the previous resume.
                        LinearLayoutManager lm = new LinearLayoutManager(CoinTaskActivity.this);
                        lm.setOrientation(RecyclerView.VERTICAL);
                        taskListView.setLayoutManager(lm);
                        taskListView.setAdapter(new TaskAdapter(CoinTaskActivity.this, taskList, todayDuration, todayVideoCount));
                        taskListView.setVisibility(View.VISIBLE);
                        noTaskText.setVisibility(View.GONE);
                    }
                } else {
                    showError();
                }
            }

        });
    }

    private void setListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void setTitleText() {
        titleText.setText("赚金币");
    }

    private void initViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        noTaskText = findViewById(Utils.getIdByName(this, "tv_no_task"));
        taskListView = findViewById(Utils.getIdByName(this, "rv_task"));
        errorView = findViewById(Utils.getIdByName(this, "rl_error"));
        // Hidden at start so the text appears only after a successful response with no tasks.
        noTaskText.setVisibility(View.GONE);
        findViewById(Utils.getIdByName(this, "tv_retry")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDailyTasks();
            }
        });
        // The empty listener consumes taps on the overlay so they do not fall through to the views
        // beneath it.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不作为，点击不跳转
            }
        });
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

}

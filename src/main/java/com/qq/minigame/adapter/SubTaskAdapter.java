/*
 * Lists task rules and lets the user start a task, claim its reward and double it. The constructor
 * used fixes viewType. The per-game constructor gives rows with a progress bar computed from
 * gameSeconds, passedLevels or score. The all-games constructor gives rows with a progress text
 * computed from playSeconds and watchCount. onCreateViewHolder picks one of two layouts by that
 * type, and onBindViewHolder sets the texts, shows buttons according to each rule's state and
 * wires the clicks. Claims go through claimReward, which posts to the server and on success sets
 * the rule to state 2 and rebinds; doubling goes through GameHelper.doubleReward.
 */
package com.qq.minigame.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXActivityManager;
import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.R;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameDailyCompleteReq;
import com.qq.e.o.minigame.data.api.GameDailyCompleteResp;
import com.qq.e.o.minigame.data.api.GameDataReportReq;
import com.qq.e.o.minigame.data.model.Rule;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.e.o.minigame.interfaces.GameRewardVideoCallback;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tasks of a single game, shown with a progress bar (view type 1).
     */
    public SubTaskAdapter(Context context, List<Rule> rules, String url, String icon, int gameId, int passedLevels, double score, int gameSeconds) {
        this.context = context;
        this.rules = (rules == null) ? new ArrayList<>() : rules;
        this.viewType = 1;
        this.url = url;
        this.icon = icon;
        this.gameId = gameId;
        this.passedLevels = passedLevels;
        this.score = score;
        this.gameSeconds = gameSeconds;
    }

    /**
     * Tasks across all games, shown with a progress text (view type 2).
     */
    public SubTaskAdapter(Context context, List<Rule> rules, int playSeconds, int watchCount) {
        this.context = context;
        this.rules = (rules == null) ? new ArrayList<>() : rules;
        this.viewType = 2;
        this.playSeconds = playSeconds;
        this.watchCount = watchCount;
    }

    /**
     * Kept by reference; a null list is replaced with an empty one by both constructors.
     */
    private final List<Rule> rules;

    private final Context context;

    /**
     * Only the constructors set this, to 1 or 2, so every row in one adapter has the same layout.
     */
    private final int viewType;

    /**
     * url, gameId and icon are read only by the start button of type 1 rows; the all-games
     * constructor leaves them null or 0.
     */
    private String url;

    /**
     * passedLevels, score and gameSeconds feed only the type 1 progress; in type 2 they stay at
     * their defaults.
     */
    private int passedLevels;

    private double score;

    /**
     * playSeconds and watchCount feed only the type 2 progress text. No method here changes them
     * after construction.
     */
    private int playSeconds;

    private int gameSeconds;

    private int watchCount;

    private String icon;

    private int gameId;

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewType other than 1 is reported as 2, which matches the else branch of
        // onCreateViewHolder.
        return (viewType != 1) ? 2 : 1;
    }

    /**
     * Views of a type 1 row. Its task_progress is a ProgressBar, while TaskHolder reads the same
     * ID as a TextView, because the two holders are built from different layouts.
     */
    static class ProgressTaskHolder extends RecyclerView.ViewHolder {
        public ProgressTaskHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.conditionText = itemView.findViewById(Utils.getIdByName(context, "task_condition"));
            this.rewardText = itemView.findViewById(Utils.getIdByName(context, "task_reward"));
            this.progressBar = itemView.findViewById(Utils.getIdByName(context, "task_progress"));
            this.progressNumText = itemView.findViewById(Utils.getIdByName(context, "task_progress_num"));
            this.startButton = itemView.findViewById(Utils.getIdByName(context, "task_start"));
            this.getButton = itemView.findViewById(Utils.getIdByName(context, "task_get"));
            this.doubleButton = itemView.findViewById(Utils.getIdByName(context, "task_double"));
            this.receivedView = itemView.findViewById(Utils.getIdByName(context, "task_received"));
        }

        TextView conditionText;
        TextView rewardText;
        TextView startButton;
        TextView getButton;
        TextView doubleButton;
        TextView progressNumText;
        ProgressBar progressBar;
        TextView receivedView;
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        public TaskHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(Utils.getIdByName(context, "task_name"));
            this.rewardText = itemView.findViewById(Utils.getIdByName(context, "task_reward"));
            this.conditionText = itemView.findViewById(Utils.getIdByName(context, "task_condition"));
            this.progressText = itemView.findViewById(Utils.getIdByName(context, "task_progress"));
            this.startButton = itemView.findViewById(Utils.getIdByName(context, "task_start"));
            this.getButton = itemView.findViewById(Utils.getIdByName(context, "task_get"));
            this.doubleButton = itemView.findViewById(Utils.getIdByName(context, "task_double"));
            this.receivedView = itemView.findViewById(Utils.getIdByName(context, "task_received"));
        }

        TextView nameText;
        TextView rewardText;
        TextView conditionText;
        TextView startButton;
        TextView getButton;
        TextView doubleButton;
        TextView progressText;
        TextView receivedView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These values are final because the click listeners created below capture them.
        final Rule rule = rules.get(position);
        final int ruleId = rule.getRuleId();
        final double reward = rule.getRuleReward();
        // The reward is formatted by Utils.formatDouble and given a leading plus sign.
        String rewardStr = String.format(Locale.getDefault(), "+%s", Utils.formatDouble(reward));
        int conditionType = rule.getRuleConditionType();
        int state = rule.getState();
        int progress = 0;
        // The condition number is truncated to an int, so 30.9 becomes 30, and both the condition
        // text and the progress use this truncated value.
        int threshold = (int) rule.getRuleConditionNumber();
        String conditionStr = "";
        if (holder instanceof ProgressTaskHolder) {
            // Per-game condition types are 1 for seconds, 3 for minutes and 2 for levels, and any
            // other value is treated as a score. Progress is a percentage capped at 100. For
            // example, a threshold of 120 seconds with gameSeconds 45 gives 45 / 120 = 0.375, then
            // 37.5, then 37. A count equal to the threshold goes through the division and also
            // gives 100.
            if (1 == conditionType) {
                conditionStr = String.format(Locale.getDefault(), "玩满%d秒即可领取奖励", threshold);
                if (gameSeconds > threshold) {
                    progress = 100;
                } else {
                    progress = (int) ((gameSeconds / (threshold * 1.0f)) * 100);
                }
            } else if (3 == conditionType) {
                conditionStr = String.format(Locale.getDefault(), "玩满%d分钟即可领取奖励", threshold);
                // A minutes threshold is turned into seconds before comparing. For example, 5
                // minutes with gameSeconds 150 gives 150 / 300 = 0.5, then 50.
                if (gameSeconds > 60 * threshold) {
                    progress = 100;
                } else {
                    progress = (int) ((gameSeconds / (60 * threshold * 1.0f)) * 100);
                }
            } else if (2 == conditionType) {
                conditionStr = String.format(Locale.getDefault(), "玩通%d关即可领取奖励", threshold);
                if (passedLevels > threshold) {
                    progress = 100;
                } else {
                    progress = (int) ((passedLevels / (threshold * 1.0f)) * 100);
                }
            } else {
                conditionStr = String.format(Locale.getDefault(), "得%d分即可领取奖励", threshold);
                if (score > threshold) {
                    progress = 100;
                } else {
                    progress = (int) ((score / threshold * 1.0f) * 100);
                }
            }
            ((ProgressTaskHolder) holder).conditionText.setText(conditionStr);
            ((ProgressTaskHolder) holder).rewardText.setText(rewardStr);
            ((ProgressTaskHolder) holder).startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HXGameWebActivity.actionStart(context, url, gameId, "", icon);
                }
            });
            ((ProgressTaskHolder) holder).getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked holder's own views are passed so that claimReward can update
                    // them directly when the server answers.
                    claimReward(rule, ruleId, reward, ((ProgressTaskHolder) holder).getButton, ((ProgressTaskHolder) holder).doubleButton, ((ProgressTaskHolder) holder).receivedView);
                }
            });
            ((ProgressTaskHolder) holder).doubleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoubleReward(ruleId, reward);
                }
            });
            // The computed progress is shown only in state 0. State 1 shows the get button, state
            // 2 the double button or the received mark, and any other state the received mark;
            // each state above 0 forces the bar to 100%.
            if (state == 0) {
                ((ProgressTaskHolder) holder).startButton.setVisibility(View.VISIBLE);
                ((ProgressTaskHolder) holder).getButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).receivedView.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).progressBar.setProgress(progress);
                ((ProgressTaskHolder) holder).progressNumText.setText(String.format(Locale.getDefault(), "%d%%", progress));
            } else if (1 == state) {
                ((ProgressTaskHolder) holder).startButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).getButton.setVisibility(View.VISIBLE);
                ((ProgressTaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).receivedView.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).progressBar.setProgress(100);
                ((ProgressTaskHolder) holder).progressNumText.setText("100%");
            } else if (2 == state) {
                ((ProgressTaskHolder) holder).startButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).getButton.setVisibility(View.GONE);
                // The double button is offered only while HXADConfig.isAdOpen() is true; otherwise
                // the row shows the received mark instead.
                if (HXADConfig.isAdOpen()) {
                    ((ProgressTaskHolder) holder).doubleButton.setVisibility(View.VISIBLE);
                    ((ProgressTaskHolder) holder).receivedView.setVisibility(View.GONE);
                } else {
                    ((ProgressTaskHolder) holder).doubleButton.setVisibility(View.GONE);
                    ((ProgressTaskHolder) holder).receivedView.setVisibility(View.VISIBLE);
                }
                ((ProgressTaskHolder) holder).progressBar.setProgress(100);
                ((ProgressTaskHolder) holder).progressNumText.setText("100%");
            } else {
                ((ProgressTaskHolder) holder).startButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).getButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ProgressTaskHolder) holder).receivedView.setVisibility(View.VISIBLE);
                ((ProgressTaskHolder) holder).progressBar.setProgress(100);
                ((ProgressTaskHolder) holder).progressNumText.setText("100%");
            }
        } else if (holder instanceof TaskHolder) {
            ((TaskHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_545454));
            // All-games rows handle condition types 1, 3 and 5. Any other type leaves the name and
            // condition empty and the progress at 0.
            String nameStr = "";
            if (1 == conditionType) {
                nameStr = String.format(Locale.getDefault(), "玩游戏满%d秒", threshold);
                conditionStr = String.format(Locale.getDefault(), "玩任意游戏满%d秒领奖", threshold);
                // Here progress is a count clamped to the threshold, not a percentage. For
                // example, playSeconds 500 with a threshold of 300 gives 300.
                progress = Math.min(playSeconds, threshold);
            } else if (3 == conditionType) {
                nameStr = String.format(Locale.getDefault(), "玩游戏满%d分钟", threshold);
                conditionStr = String.format(Locale.getDefault(), "玩任意游戏满%d分钟领奖", threshold);
                // Seconds are floored to whole minutes, so playSeconds 179 counts as 2 minutes.
                progress = Math.min((playSeconds / 60), threshold);
            } else if (5 == conditionType) {
                ((TaskHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_ff2a2a));
                nameStr = "观看视频得奖励";
                conditionStr = String.format(Locale.getDefault(), "观看视频满%d次可领奖", threshold);
                progress = Math.min((watchCount), threshold);
            }

            ((TaskHolder) holder).nameText.setText(nameStr);
            ((TaskHolder) holder).conditionText.setText(conditionStr);
            ((TaskHolder) holder).rewardText.setText(rewardStr);
            ((TaskHolder) holder).startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a video task, start loads and shows a rewarded ad. For any other task,
                    // it leaves this screen for the game home.
                    if (5 == conditionType) {
                        // The cast needs the adapter to have been built with an Activity context,
                        // or the click throws ClassCastException.
                        HXGameManager.getInstance().loadAndShowRewardAD((Activity) context, new GameRewardVideoCallback() {
                            @Override
                            public void onFailed(int errorCode, AdError e) {

                            }

                            @Override
                            public void onADShow() {

                            }

                            @Override
                            public void onADClosed() {

                            }

                            @Override
                            public void onClicked() {

                            }

                            @Override
                            public void onReward() {
                                // When the ad grants its reward, one watched video is reported
                                // with gameId -1. The reply and any failure are ignored, and this
                                // adapter's watchCount is not changed here.
                                GameDataReportReq reportReq = new GameDataReportReq();
                                reportReq.setTerminalInfo(TInfoUtil.getTInfo(context.getApplicationContext()));
                                // The user ID is read from stored settings under the same key that
                                // claimReward uses.
                                reportReq.setUserId(Utils.getString(context.getApplicationContext(), "aHhfZ2FtZV91c2VyX2lk"));
                                reportReq.setGameId(-1);
                                reportReq.setWatchVideoNumber(1);

                                HXGameHttpUtil.sendGameDataReportReq(reportReq, new HttpUtil.HttpUtilCallback() {
                                    @Override
                                    public void onSuccess(int code, String response) {

                                    }

                                    @Override
                                    public void onFailed(int code, Throwable e) {

                                    }
                                });
                            }

                            @Override
                            public void onFinished() {

                            }
                        }, 2);
                    } else {
                        // If a HXGameHomeActivity is in the manager's stack, every activity is
                        // finished and the home is started again. Otherwise finishAllActivity is
                        // the only call.
                        if (HXActivityManager.getInstance().containsActivity(HXGameHomeActivity.class)) {
                            HXActivityManager.getInstance().finishAllActivity();
                            HXGameHomeActivity.actionStart(context);
                        } else {
                            HXActivityManager.getInstance().finishAllActivity();
                        }
                    }
                }
            });
            ((TaskHolder) holder).getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimReward(rule, ruleId, reward, ((TaskHolder) holder).getButton, ((TaskHolder) holder).doubleButton, ((TaskHolder) holder).receivedView);
                }
            });
            ((TaskHolder) holder).doubleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoubleReward(ruleId, reward);
                }
            });
            // All-games rows show the live count only in state 0. Every later state shows the
            // threshold over itself, for example 300/300.
            if (state == 0) {
                ((TaskHolder) holder).startButton.setVisibility(View.VISIBLE);
                ((TaskHolder) holder).getButton.setVisibility(View.GONE);
                ((TaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((TaskHolder) holder).receivedView.setVisibility(View.GONE);
                // Html.fromHtml renders the current count in blue. For example, progress 120 with
                // a threshold of 300 shows 120/300 with 120 coloured #1166FF.
                String template = "进度 <font color=\"#1166FF\">%d</font>/%d";
                String progressStr = String.format(Locale.getDefault(), template, progress, threshold);
                ((TaskHolder) holder).progressText.setText(Html.fromHtml(progressStr));
            } else if (1 == state) {
                ((TaskHolder) holder).startButton.setVisibility(View.GONE);
                ((TaskHolder) holder).getButton.setVisibility(View.VISIBLE);
                ((TaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((TaskHolder) holder).receivedView.setVisibility(View.GONE);
                String template = "进度 <font color=\"#1166FF\">%d</font>/%d";
                String progressStr = String.format(Locale.getDefault(), template, threshold, threshold);
                ((TaskHolder) holder).progressText.setText(Html.fromHtml(progressStr));
            } else if (2 == state) {
                ((TaskHolder) holder).startButton.setVisibility(View.GONE);
                ((TaskHolder) holder).getButton.setVisibility(View.GONE);
                // As in the type 1 rows, doubling is offered only when ads are open; otherwise the
                // received mark stands in its place.
                if (HXADConfig.isAdOpen()) {
                    ((TaskHolder) holder).doubleButton.setVisibility(View.VISIBLE);
                    ((TaskHolder) holder).receivedView.setVisibility(View.GONE);
                } else {
                    ((TaskHolder) holder).doubleButton.setVisibility(View.GONE);
                    ((TaskHolder) holder).receivedView.setVisibility(View.VISIBLE);
                }
                String template = "进度 <font color=\"#1166FF\">%d</font>/%d";
                String progressStr = String.format(Locale.getDefault(), template, threshold, threshold);
                ((TaskHolder) holder).progressText.setText(Html.fromHtml(progressStr));
            } else {
                ((TaskHolder) holder).startButton.setVisibility(View.GONE);
                ((TaskHolder) holder).getButton.setVisibility(View.GONE);
                ((TaskHolder) holder).doubleButton.setVisibility(View.GONE);
                ((TaskHolder) holder).receivedView.setVisibility(View.VISIBLE);
                String template = "进度 <font color=\"#1166FF\">%d</font>/%d";
                String progressStr = String.format(Locale.getDefault(), template, threshold, threshold);
                ((TaskHolder) holder).progressText.setText(Html.fromHtml(progressStr));
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        View itemView;
        // Type 1 pairs layout hxg_item_sub_task_1 with ProgressTaskHolder, and any other type
        // pairs layout 2 with TaskHolder. The instanceof checks in onBindViewHolder rely on this
        // pairing.
        if (1 == viewType) {
            itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_sub_task_1"), parent, false);
            holder = new ProgressTaskHolder(context, itemView);
        } else {
            itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_sub_task_2"), parent, false);
            holder = new TaskHolder(context, itemView);
        }
        return holder;
    }

    /**
     * Claims a task's reward on the server. The views passed in belong to the row that was
     * clicked, and they are updated directly on success; the rule is marked claimed and the rows
     * are bound again, which puts right a holder recycled for another row meanwhile.
     */
    private void claimReward(final Rule rule, int ruleId, double reward, TextView getButton, TextView doubleButton, TextView receivedView) {
        // The request carries the terminal info, the stored user ID, the rule's ID and its reward
        // amount.
        GameDailyCompleteReq reportReq = new GameDailyCompleteReq();
        reportReq.setTerminalInfo(TInfoUtil.getTInfo(context));
        reportReq.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        reportReq.setRuleId(ruleId);
        reportReq.setRewardGold(reward);
        // mediaUserId and extra are read from HXGameSDK's static fields at the moment of the
        // claim.
        reportReq.setMediaUserId(HXGameSDK.mediaUserId);
        reportReq.setExtra(HXGameSDK.extra);

        HXGameHttpUtil.sendGameDailyCompleteReq(reportReq, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String response) {
                // A reply that does not parse gives null and falls through to the generic failure
                // toast below.
                GameDailyCompleteResp resp = JsonUtil.parseObject(response, GameDailyCompleteResp.class);
                if (resp != null) {
                    // Only error code 0 counts as success; any other code shows the server's error
                    // message.
                    if (resp.getErrorCode() == 0) {
                        // The new gold total from the reply replaces the value held in HXGameSDK.
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        rule.setState(2);
                        // After this rebind, the state 2 branch of onBindViewHolder shows the same
                        // button visibility that the direct updates below set.
                        notifyDataSetChanged();
                        getButton.setVisibility(View.GONE);
                        if (HXADConfig.isAdOpen()) {
                            doubleButton.setVisibility(View.VISIBLE);
                            receivedView.setVisibility(View.GONE);
                            // When ads are open, the double-reward dialog opens at once. It cannot
                            // be cancelled, so it stays until it closes itself.
                            Dialog dialog = new DoubleRewardDialog(context, 2, reward, ruleId);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            doubleButton.setVisibility(View.GONE);
                            receivedView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(context, "领取失败: " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "领取失败");
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                // Network or transport failures show the Throwable's message in the toast. The
                // rule's state is left unchanged, so the get button stays visible for another try.
                ToastUtil.showShort(context, "领取失败: " + e.getMessage());
            }
        });
    }


    /**
     * Used by the double button of both row types. It passes the same arguments that claimReward
     * gives DoubleRewardDialog: the fixed value 2, the rule's reward and its ID.
     */
    private void showDoubleReward(int ruleId, double reward) {
        GameHelper.doubleReward(context, 2, reward, ruleId);
    }
}

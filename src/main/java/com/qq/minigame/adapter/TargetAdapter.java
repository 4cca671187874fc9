/*
 * Fills a RecyclerView with one row per challenge rule. Each row shows the rule's reward, the
 * level count it needs, the player's progress capped at that count, and a button set chosen from
 * the rule's state. Tapping the get button sends a challenge-complete request through
 * HXGameHttpUtil. On success the global gold count is updated, the rule moves to state 2, and,
 * when ads are on, a double-reward dialog opens. The double button hands the same rule id and
 * reward to GameHelper.doubleReward.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameChallengeCompleteReq;
import com.qq.e.o.minigame.data.api.GameChallengeCompleteResp;
import com.qq.e.o.minigame.data.model.Rule;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.TargetHolder> {

    /**
     * Used to inflate rows, resolve layout and view ids by name, read the stored user id, and show
     * toasts and dialogs.
     */
    private final Context context;

    /**
     * Held as passed, not copied, so the states that requestReward writes into these Rule objects
     * also reach the caller's list. A null list becomes an empty one, giving zero rows.
     */
    private final List<Rule> rules;
    /**
     * Levels reached so far, fixed for the adapter's life and compared with each rule's condition
     * count.
     */
    private final int currentProgress;

    public TargetAdapter(Context context, List<Rule> rules, int currentProgress) {
        this.context = context;
        this.rules = rules == null ? new ArrayList<>() : rules;
        this.currentProgress = currentProgress;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @NonNull
    @Override
    public TargetHolder onCreateViewHolder(    @NonNull ViewGroup parent, int viewType) {
        // The layout is resolved by resource name at runtime. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context,"hxg_item_target"),parent,false);
        return new TargetHolder(context,view);
    }

    @Override
    public void onBindViewHolder(    @NonNull final TargetHolder holder, int position) {
        final Rule rule = rules.get(position);
        final int ruleId = rule.getRuleId();
        final double reward = rule.getRuleReward();
        // Cast to int so it matches the %d placeholders below.
        int conditionNumber = (int) rule.getRuleConditionNumber();
        holder.rewardText.setText(String
                .format(Locale.getDefault(), "+%s", Utils.formatDouble(reward)));
        holder.conditionText.setText(String.format(Locale.getDefault(), "达到%d关", conditionNumber));
        // Shows min(currentProgress, condition) over condition, with the first number in blue.
        // With progress 12 and condition 10 the row reads 10/10; with progress 3 it reads 3/10.
        String progress =
                String.format(Locale.getDefault(), "<font color=\"#1166FF\">%d</font>/%d",
                        Math.min(currentProgress,conditionNumber), conditionNumber);
        holder.progressText.setText(Html.fromHtml(progress));
        // Every branch below sets all four views, because a recycled holder may still show the
        // buttons of the row it held before.
        int state = rule.getState();
        // 任务状态: 0 显示开始 1 显示领取 2 广告开启时显示翻倍, 否则与其他状态一样显示已领取
        if (state == 0) {
            holder.startButton.setVisibility(View.VISIBLE);
            holder.getButton.setVisibility(View.GONE);
            holder.doubleButton.setVisibility(View.GONE);
            holder.receivedView.setVisibility(View.GONE);
        } else if (1 == state) {
            holder.startButton.setVisibility(View.GONE);
            holder.getButton.setVisibility(View.VISIBLE);
            holder.doubleButton.setVisibility(View.GONE);
            holder.receivedView.setVisibility(View.GONE);
        } else if (2 == state) {
            holder.startButton.setVisibility(View.GONE);
            holder.getButton.setVisibility(View.GONE);
            if (HXADConfig.isAdOpen()) {
                holder.doubleButton.setVisibility(View.VISIBLE);
                holder.receivedView.setVisibility(View.GONE);
            } else {
                holder.doubleButton.setVisibility(View.GONE);
                holder.receivedView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.startButton.setVisibility(View.GONE);
            holder.getButton.setVisibility(View.GONE);
            holder.doubleButton.setVisibility(View.GONE);
            holder.receivedView.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on each bind so they capture this position's rule, id and
        // reward, not those of an earlier row. They are attached whatever the state, since a GONE
        // button cannot be tapped.
        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReward(rule,ruleId,reward,holder.getButton,holder.doubleButton,holder.receivedView);
            }
        });
        holder.doubleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRewardVideo(ruleId,reward);
                    }
                });
    }

    /**
     * Claims the reward for one rule and, on success, switches the given row views from "get" to
     * "double" or "received" locally, marks the rule claimed and rebinds the rows, so that a row
     * shown again (or a recycled holder's other row) follows the rules' states.
     */
    private void requestReward(final Rule rule, final int ruleId, final double reward,
            final TextView getButton, final TextView doubleButton, final TextView receivedView) {
        GameChallengeCompleteReq request = new GameChallengeCompleteReq();
        request.setTerminalInfo(TInfoUtil.getTInfo(context));
        request.setUserId(Utils.getString(context,"aHhfZ2FtZV91c2VyX2lk"));
        request.setRuleId(ruleId);
        request.setRewardGold(reward);
        request.setMediaUserId(HXGameSDK.mediaUserId);
        request.setExtra(HXGameSDK.extra);
        HXGameHttpUtil.sendGameChallengeCompleteReq(request, new HttpUtil.HttpUtilCallback() {
            @Override public void onSuccess(int requestCode, String response) {
                // If parsing yields null, the plain failure toast is shown. A parsed response with
                // a non-zero error code shows the server's message instead.
                GameChallengeCompleteResp resp = JsonUtil
                        .parseObject(response, GameChallengeCompleteResp.class);
                if (resp != null) {
                    // 错误码: 0-操作成功
                    if (resp.getErrorCode() == 0) {
                        // 游戏金币数量
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        // The state is written to the Rule before notifyDataSetChanged so the
                        // rebind draws state 2. The direct visibility changes below give the
                        // captured views the same result.
                        rule.setState(2);
                        notifyDataSetChanged();
                        getButton.setVisibility(View.GONE);
                        if (HXADConfig.isAdOpen()) {
                            doubleButton.setVisibility(View.VISIBLE);
                            receivedView.setVisibility(View.GONE);
                            // The arguments 3, reward and ruleId match those the double button
                            // passes to GameHelper.doubleReward. With cancelable off, neither the
                            // back key nor an outside tap closes the dialog.
                            Dialog dialog = new DoubleRewardDialog(context,3,reward,ruleId);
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

            // On a transport failure the rule's state and buttons stay as they were, so the get
            // button can be tapped again.
            @Override public void onFailed(int requestCode, Throwable error) {
                ToastUtil.showShort(context, "领取失败: " + error.getMessage());
            }
        });
    }

    /**
     * The adapter leaves the rule's state alone here. Any follow-up after doubling rests with
     * GameHelper.doubleReward.
     */
    private void showRewardVideo(final int ruleId, final double reward) {
        GameHelper.doubleReward(context,3,reward,ruleId);
    }

    /**
     * Holds the row's views, found by resource name once per holder so that binding does no
     * lookups.
     */
    static class TargetHolder extends RecyclerView.ViewHolder {
        TextView rewardText;
        TextView conditionText;
        TextView progressText;
        TextView startButton;
        TextView getButton;
        TextView doubleButton;
        TextView receivedView;

        public TargetHolder(Context context,@NonNull View itemView) {
            super(itemView);
            TextView nameText = itemView.findViewById(Utils.getIdByName(context,"target_name"));
            rewardText = itemView.findViewById(Utils.getIdByName(context,"target_reward"));
            conditionText = itemView.findViewById(Utils.getIdByName(context,"target_condition"));
            progressText = itemView.findViewById(Utils.getIdByName(context,"target_progress"));
            startButton = itemView.findViewById(Utils.getIdByName(context,"target_start"));
            getButton = itemView.findViewById(Utils.getIdByName(context,"target_get"));
            doubleButton = itemView.findViewById(Utils.getIdByName(context,"target_double"));
            receivedView = itemView.findViewById(Utils.getIdByName(context,"target_received"));
        }
    }
}

/*
 * Shows missions in a RecyclerView, one row per Mission. Each row has an icon, title, description
 * and "+reward" label, and the mission's state picks which one of four controls is visible: start,
 * claim, double or received. A single adapter-wide view type decides the row layout for every row,
 * and only the layout-1 holder gets working listeners, each limited to download missions. Start
 * hands the mission's link to AppDownloadManager, and double goes to GameHelper.doubleReward.
 * Claim posts a completion request; on success it writes the server's gold total into HXGameSDK,
 * sets the Mission to state 2 in place and rebinds the whole list.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.AppDownloadManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.MissionCompleteReq;
import com.qq.e.o.minigame.data.api.MissionCompleteResp;
import com.qq.e.o.minigame.data.model.Mission;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, loading images, looking up resources by name, toasts, the download
     * manager and the DoubleRewardDialog shown after a successful claim.
     */
    private final Context context;
    /**
     * Kept by reference, not copied, and the Mission objects in it are changed in place when a
     * claim succeeds; a null argument becomes an empty list so getItemCount returns 0 instead of
     * throwing.
     */
    private final List<Mission> missions;
    /**
     * Applies to the whole list rather than to rows: 1 gives every row layout 1 with
     * ActionMissionHolder, and any other value gives every row layout 2 with PlainMissionHolder.
     */
    private final int viewType;

    public MissionAdapter(Context context, List<Mission> missions, int viewType) {
        this.context = context;
        this.missions = missions == null ? new ArrayList<Mission>() : missions;
        this.viewType = viewType;
    }


    @Override
    public int getItemCount() {
        return missions.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The position is ignored and any value other than 1 maps to 2 (for example 3 gives 2), so
        // onCreateViewHolder only ever receives 1 or 2.
        if (viewType == 1) {
            return 1;//带动作的view
        }
        return 2;//不带动作的view
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //数据绑定
        final Mission mission = missions.get(position);
        // The icon is loaded with circular placeholder and error drawables that are also found by
        // resource name.
        String img_url = mission.getImgUrl();
        String missionTitle = mission.getMissionTitle();
        String missionDesc = mission.getMissionDesc();
        // These locals are final because the click listeners below capture them; the listeners
        // keep the bind-time values until the row is bound again.
        final int missionId = mission.getId();
        final int reward = mission.getMissionReward();
        // Formats the integer reward after a plus sign, so a reward of 50 is shown as "+50".
        String rewardHint = String.format(Locale.getDefault(), "+%d", reward);
        String content = mission.getContent();
        int missionState = mission.getMissionState();
        final int isDownload = mission.getIsDownload();
        // Only download missions (isDownload == 1) are promoted, and only when the package that
        // AppDownloadManager recorded for the mission's own link (content) is installed. A state
        // of 0 becomes 1 so the claim button shows, but only in this local copy. The Mission
        // object keeps its stored state, so every rebind repeats this check.
        if (isDownload == 1 && Utils.isPkgInstall(context, AppDownloadManager.installedPackages.get(content))) {
            // 下载任务的应用已安装时，未开始的任务改为可领取，展示领取按钮
            if (missionState == 0) {
                missionState = 1;
            }
        }
        // These checks mirror onCreateViewHolder, which builds ActionMissionHolder for type 1 and
        // PlainMissionHolder for everything else.
        if (holder instanceof ActionMissionHolder) {
            //设置容器1
            HXGameSDK.getGameImageLoader().loadImage(
                    context,
                    img_url,
                    ((ActionMissionHolder) holder).icon,
                    Utils.getDrawableByName(context, "hxg_icon_place_circle"),
                    Utils.getDrawableByName(context, "hxg_icon_error_circle"));
            ((ActionMissionHolder) holder).title.setText(missionTitle);
            ((ActionMissionHolder) holder).desc.setText(missionDesc);
            ((ActionMissionHolder) holder).reward.setText(rewardHint);
            ((ActionMissionHolder) holder).startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download starts only for a download mission with a non-empty link. The
                    // file name is the text after the last slash, so "a/b/game.apk" gives
                    // "game.apk", and a link without a slash gives the whole link because
                    // lastIndexOf returns -1. A new AppDownloadManager is built on every tap.
                    if (isDownload == 1 && !TextUtils.isEmpty(content)) {
                        //启动下载
                        AppDownloadManager downloadManager = new AppDownloadManager(context);
                        downloadManager.requestDownload(content, content.substring(content.lastIndexOf("/") + 1));
                    }
                }
            });

            ((ActionMissionHolder) holder).getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //领取奖励
                    if (isDownload == 1) {
                        // The tapped holder's own views are passed so the response handler can
                        // switch buttons at once, and the Mission object is passed so its stored
                        // state can be set to 2.
                        claimReward(mission, missionId, reward, ((ActionMissionHolder) holder).getButton,
                                ((ActionMissionHolder) holder).doubleButton, ((ActionMissionHolder) holder).receivedView);
                    }
                }
            });

            ((ActionMissionHolder) holder).doubleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击领取双倍按钮，进行双倍领取
                    if (isDownload == 1) {
                        // Goes straight to the double-reward flow without calling claimReward; the
                        // button is visible only in state 2 while ads are open.
                        openRewardVideo(missionId, reward);
                    }
                }
            });

            //控制按钮状态
            if (missionState == 0) {
                ((ActionMissionHolder) holder).startButton.setVisibility(View.VISIBLE);
                ((ActionMissionHolder) holder).getButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).receivedView.setVisibility(View.GONE);
            } else if (1 == missionState) {
                ((ActionMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).getButton.setVisibility(View.VISIBLE);
                ((ActionMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).receivedView.setVisibility(View.GONE);
            } else if (2 == missionState) {
                ((ActionMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).getButton.setVisibility(View.GONE);
                // In state 2 the double button replaces the received label only while ads are
                // open; with ads off the row looks the same as any unrecognised state.
                if (HXADConfig.isAdOpen()) {
                    ((ActionMissionHolder) holder).doubleButton.setVisibility(View.VISIBLE);
                    ((ActionMissionHolder) holder).receivedView.setVisibility(View.GONE);
                } else {
                    ((ActionMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                    ((ActionMissionHolder) holder).receivedView.setVisibility(View.VISIBLE);
                }
            } else {
                ((ActionMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).getButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((ActionMissionHolder) holder).receivedView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof PlainMissionHolder) {
            //设置容器2
            HXGameSDK.getGameImageLoader().loadImage(
                    context,
                    img_url,
                    ((PlainMissionHolder) holder).icon,
                    Utils.getDrawableByName(context, "hxg_icon_place_circle"),
                    Utils.getDrawableByName(context, "hxg_icon_error_circle"));
            ((PlainMissionHolder) holder).title.setText(missionTitle);
            ((PlainMissionHolder) holder).desc.setText(missionDesc);
            ((PlainMissionHolder) holder).reward.setText(rewardHint);
            ((PlainMissionHolder) holder).startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ((PlainMissionHolder) holder).getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            //控制按钮状态
            if (missionState == 0) {
                ((PlainMissionHolder) holder).startButton.setVisibility(View.VISIBLE);
                ((PlainMissionHolder) holder).getButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).receivedView.setVisibility(View.GONE);
            } else if (1 == missionState) {
                ((PlainMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).getButton.setVisibility(View.VISIBLE);
                ((PlainMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).receivedView.setVisibility(View.GONE);
            } else if (2 == missionState) {
                ((PlainMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).getButton.setVisibility(View.GONE);
                // Follows the same ad rule as the action layout above.
                if (HXADConfig.isAdOpen()) {
                    ((PlainMissionHolder) holder).doubleButton.setVisibility(View.VISIBLE);
                    ((PlainMissionHolder) holder).receivedView.setVisibility(View.GONE);
                } else {
                    ((PlainMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                    ((PlainMissionHolder) holder).receivedView.setVisibility(View.VISIBLE);
                }
            } else {
                ((PlainMissionHolder) holder).startButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).getButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).doubleButton.setVisibility(View.GONE);
                ((PlainMissionHolder) holder).receivedView.setVisibility(View.VISIBLE);
            }
        }
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //填充条目布局
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        // 根据类型差异化展示
        if (1 == viewType) {
            // Layouts are looked up by name at runtime, so these strings must match the item
            // layout names in the resources.
            View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_mission_1"), parent, false);
            // Here viewType is the parameter, the value returned by getItemViewType, and it
            // shadows the adapter's field of the same name.
            viewHolder = new ActionMissionHolder(context, view);
        } else {
            View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_mission_2"), parent, false);
            viewHolder = new PlainMissionHolder(context, view);
        }

        return viewHolder;
    }


    /**
     * 领取奖励
     */
    private void claimReward(final Mission mission, final int missionId, final int reward, final TextView getButton,
                             final TextView doubleButton, final TextView receivedView) {
        // The request is built fresh on every claim tap, so repeated taps before a response
        // arrives send repeated requests.
        MissionCompleteReq req = new MissionCompleteReq();
        //设置请求参数
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        // The user id is read through Utils.getString under a constant key.
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setMissionId(missionId);
        req.setMissionReward(reward);
        // The media user id and extra are read from static fields on HXGameSDK at tap time, so
        // they reflect whatever was last set there.
        req.setMediaUserId(HXGameSDK.mediaUserId);
        req.setExtra(HXGameSDK.extra);

        // Both callbacks change views or show a toast or dialog, which Android allows only on the
        // main thread.
        HXGameHttpUtil.sendMissionCompleteReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable e) {
                // The toast appends the throwable's message, so a throwable without a message
                // shows "领取失败: null".
                ToastUtil.showShort(context, "领取失败: " + e.getMessage());

            }

            @Override
            public void onSuccess(int code, String httpResp) {
                // A null result from parsing falls through to the bare "领取失败" toast below.
                MissionCompleteResp response = JsonUtil.parseObject(httpResp, MissionCompleteResp.class);
                if (response != null) {
                    // Only error code 0 counts as success; any other code shows the server's
                    // message and leaves the mission's state and its buttons as they were.
                    if (response.getErrorCode() == 0) {
                        //领取成功后，金币数量发生改变，更新金币数量
                        HXGameSDK.goldNumber = response.getGoldNumber();
                        // Storing state 2 on the Mission makes every later bind of this row show
                        // the double button or the received label, whichever view the direct
                        // changes below happen to reach.
                        mission.setMissionState(2);
                        notifyDataSetChanged();
                        //界面变化，展示成双倍按钮，不能再继续请求领取，可以看广告双倍
                        getButton.setVisibility(View.GONE);
                        // Without ads there is no double: the row shows as received.
                        if (!HXADConfig.isAdOpen()) {
                            // With ads off the method returns here, so the double-reward dialog is
                            // never shown.
                            receivedView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // These views belong to the holder that was tapped. If that holder has
                        // been recycled for another row by the time the response arrives, the new
                        // row's buttons change instead; the rebind above resets them from the
                        // missions' states.
                        doubleButton.setVisibility(View.VISIBLE);
                        receivedView.setVisibility(View.GONE);
                        // The dialog gets type 4 and the same reward and missionId that
                        // openRewardVideo passes to GameHelper.doubleReward.
                        Dialog dialog = new DoubleRewardDialog(context, 4, reward, missionId);
                        // 首次领取成功后弹出奖励弹窗
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        ToastUtil.showShort(context, "领取失败: " + response.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "领取失败");
                }

            }
        });

    }

    /**
     * The int reward from the click handler widens to double here, so 50 arrives as 50.0.
     */
    private void openRewardVideo(int missionId, double reward) {
        // 双倍领取
        GameHelper.doubleReward(context, 4, reward, missionId);
    }


    /**
     * 不带动作的view
     */
    static class PlainMissionHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView reward;
        TextView startButton;
        TextView getButton;
        TextView doubleButton;
        TextView receivedView;

        /**
         * Both holder types look up the same eight view names, so both item layouts need views
         * with every one of these names.
         */
        public PlainMissionHolder(Context context, @NonNull View itemView) {
            super(itemView);
            //初始化各个小组件
            icon = itemView.findViewById(Utils.getIdByName(context, "mission_icon"));
            title = itemView.findViewById(Utils.getIdByName(context, "mission_title"));
            desc = itemView.findViewById(Utils.getIdByName(context, "mission_desc"));
            reward = itemView.findViewById(Utils.getIdByName(context, "mission_reward"));
            startButton = itemView.findViewById(Utils.getIdByName(context, "mission_start"));
            getButton = itemView.findViewById(Utils.getIdByName(context, "mission_get"));
            doubleButton = itemView.findViewById(Utils.getIdByName(context, "mission_double"));
            receivedView = itemView.findViewById(Utils.getIdByName(context, "mission_received"));
        }
    }

    /**
     * 带动作的view
     */
    static class ActionMissionHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView reward;
        TextView startButton;
        TextView getButton;
        TextView doubleButton;
        TextView receivedView;

        /**
         * Built the same way as PlainMissionHolder; the only difference is in onBindViewHolder,
         * which attaches working start, claim and double listeners only to this type.
         */
        public ActionMissionHolder(Context context, @NonNull View itemView) {
            super(itemView);
            //初始化各个小组件
            icon = itemView.findViewById(Utils.getIdByName(context, "mission_icon"));
            title = itemView.findViewById(Utils.getIdByName(context, "mission_title"));
            desc = itemView.findViewById(Utils.getIdByName(context, "mission_desc"));
            reward = itemView.findViewById(Utils.getIdByName(context, "mission_reward"));
            startButton = itemView.findViewById(Utils.getIdByName(context, "mission_start"));
            getButton = itemView.findViewById(Utils.getIdByName(context, "mission_get"));
            doubleButton = itemView.findViewById(Utils.getIdByName(context, "mission_double"));
            receivedView = itemView.findViewById(Utils.getIdByName(context, "mission_received"));
        }
    }


}

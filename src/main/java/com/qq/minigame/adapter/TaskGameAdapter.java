/*
 * Shows TaskGame entries as cards with a large icon, the game name and a reward line, and opens
 * GameDetailsActivity for the tapped game. onCreateViewHolder inflates hxg_item_challenge, and
 * ChallengeViewHolder finds its icon, name and coin views by id name, so binding only fills in
 * data. The game list is kept by reference from the constructor, and the adapter never changes it.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.ui.GameDetailsActivity;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.e.o.minigame.views.HXRoundImageView;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaskGameAdapter extends RecyclerView.Adapter<TaskGameAdapter.ChallengeViewHolder> {
    private final List<TaskGame> games;
    private final Context context;

    public TaskGameAdapter(Context context, List<TaskGame> games) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.games = null == games ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChallengeViewHolder holder, int position) {
        // The game is declared final so the click listener below can capture it; the listener then
        // holds the game object itself, not its position.
        final TaskGame taskGame = games.get(position);
        //加载图片
        HXGameSDK.getGameImageLoader().loadImage(context, taskGame.getGameBigIcon(), holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner"));
        holder.nameView.setText(taskGame.getGameName());

        // The reward count goes through Utils.formatDouble before it is wrapped in a red font tag.
        // Html.fromHtml turns the tag into coloured text, so only the number shows red between the
        // surrounding words.
        String rewardText = "闯关赚<font color='#ff2a2a'>" + Utils.formatDouble(taskGame.getTaskRewardCount()) + "</font>金币";
        holder.coinView.setText(Html.fromHtml(rewardText));
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailsActivity.start(context, taskGame);
            }
        });
    }

    @NonNull
    @Override
    public ChallengeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_challenge"), parent, false);
        return new ChallengeViewHolder(context, itemView);
    }

    static class ChallengeViewHolder extends RecyclerView.ViewHolder {
        HXRoundImageView iconView;
        TextView nameView;
        TextView coinView;

        public ChallengeViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            coinView = itemView.findViewById(Utils.getIdByName(context, "tv_coin"));
        }
    }
}

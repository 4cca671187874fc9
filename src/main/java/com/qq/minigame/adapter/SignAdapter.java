/*
 * Draws a row of daily sign-in cells that share the RecyclerView's width equally. Each cell shows
 * an icon and text for its Sign state, with connecting lines on either side. The
 * LinearLayoutManager captured in onAttachedToRecyclerView supplies the width used in every bind,
 * so the adapter must be attached before binding; RecyclerView does this when the adapter is set.
 * Only a cell in state 1 reacts to taps, and only while HXADConfig.isAdOpen() is true; it hands
 * its reward to GameHelper.doubleReward.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.minigame.R;
import com.qq.e.o.minigame.data.model.Sign;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignHolder> {

    private final Context context;
    private final List<Sign> signs;
    /**
     * This field is set on attach and read on every bind. The cast needs the RecyclerView to have
     * a LinearLayoutManager, or a subclass, by the time the adapter is attached.
     */
    private LinearLayoutManager layoutManager;

    public SignAdapter(Context context, List<Sign> signs) {
        this.context = context;
        this.signs = signs == null ? new ArrayList<>() : signs;
    }

    @Override
    public int getItemCount() {
        return signs.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public void onBindViewHolder(@NonNull SignHolder holder, int position) {
        // Integer division splits the width evenly: 7 signs on a list 1050 pixels wide give cells
        // 150 wide. The list can't be empty here, since nothing binds then.
        holder.itemView.getLayoutParams().width = layoutManager.getWidth() / signs.size();
        final Sign sign = signs.get(position);
        // 0：未签到
        // 1：可翻倍（广告开启时）
        // 其他：已领取
        final int state = sign.getState();
        final double reward = sign.getSignReward();

        // State 0 shows the reward after a plus sign, as written by Utils.formatDouble, in white.
        if (state == 0) {
            holder.iconView.setImageResource(R.drawable.hxg_icon_unsigned_big);
            holder.statusText.setText(String.format(
                    Locale.getDefault(),
                    "+%s",
                    Utils.formatDouble(reward)
            ));
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_white));
        } else {
            // State 1 only shows the double look while ads are open. With ads closed it falls
            // through to the claimed look, as does every state other than 0 and 1.
            if (state == 1 && HXADConfig.isAdOpen()) {
                holder.iconView.setImageResource(R.drawable.hxg_icon_double_big);
                holder.statusText.setText("翻倍");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_ff2a2a));
            } else {
                holder.iconView.setImageResource(R.drawable.hxg_icon_signed_big);
                holder.statusText.setText("已领取");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_white));
            }
            // Every state except 0 paints both lines white.
            holder.line1.setBackgroundResource(R.color.hxg_color_white);
            holder.line2.setBackgroundResource(R.color.hxg_color_white);
        }

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad check runs again at tap time, so if ads close after binding, the tap does
                // nothing. The state is the value captured at bind.
                if (state == 1 && HXADConfig.isAdOpen()) {
                    claimReward(reward);
                }
            }
        });
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1 && HXADConfig.isAdOpen()) {
                    claimReward(reward);
                }
            }
        });

        // The first day hides its left line and the last its right line; the other days show
        // theirs, as a recycled holder may have hidden them.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
        }
        if (position == signs.size() - 1) {
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                Utils.getLayoutByName(context, "hxg_item_sign"),
                parent,
                false
        );
        return new SignHolder(context, view);
    }

    private void claimReward(double reward) {
        // The reward passes through unchanged, together with the fixed arguments 1 and 0.
        GameHelper.doubleReward(context, 1, reward, 0);
    }

    static class SignHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView statusText;
        View line1, line2;

        public SignHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "iv_signed"));

            line1 = itemView.findViewById(Utils.getIdByName(context, "line1"));
            line2 = itemView.findViewById(Utils.getIdByName(context, "line2"));

            statusText = itemView.findViewById(Utils.getIdByName(context, "tv_signed"));
        }
    }
}

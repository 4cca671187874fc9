/*
 * Draws a fixed row of seven day icons for sign-in, with the signed icon for the first signedDays
 * positions and the unsigned icon for the rest. The layout manager is captured in
 * onAttachedToRecyclerView and used while binding to give each item one seventh of the list's
 * width.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.utils.Utils;

public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.DayViewHolder> {
    private final Context context;
    private final int signedDays;
    private LinearLayoutManager layoutManager;

    public SignInAdapter(Context context, int signedDays) {
        this.context = context;
        this.signedDays = signedDays;
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public DayViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "item_img"));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        // Each item gets one seventh of the list's width so all seven fit without scrolling: a 705
        // px list gives 100 px items, with the remainder dropped by integer division. This needs
        // onAttachedToRecyclerView to have stored a LinearLayoutManager first.
        holder.itemView.getLayoutParams().width = layoutManager.getWidth() / 7;
        // With signedDays 3, positions 0–2 are signed; a value of 0 or less marks none, and 7 or
        // more marks all.
        if (position < signedDays) {
            holder.iconView.setImageResource(Utils.getDrawableByName(context, "hxg_icon_signed_small"));
        } else {
            holder.iconView.setImageResource(Utils.getDrawableByName(context, "hxg_icon_unsigned_small"));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_signed"), parent, false);
        return new DayViewHolder(context, itemView);
    }


    @Override
    public int getItemCount() {
        // Always seven, one per day, whatever signedDays is.
        return 7;
    }
}

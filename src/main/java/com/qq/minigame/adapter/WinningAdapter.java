/*
 * Fills a plain list of Winning records, one row per record, with the prize name, user info and
 * creation time as text. onCreateViewHolder inflates hxg_item_lucky_list, and WinningViewHolder
 * looks up tv_name, tv_user_info and tv_date by name. The rows have no click handling.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.data.model.Winning;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WinningAdapter extends RecyclerView.Adapter<WinningAdapter.WinningViewHolder> {
    private Context context;
    private List<Winning> winnings;

    public WinningAdapter(Context context, List<Winning> winnings) {
        this.context = context;
        // A null list becomes an empty one. Any other list is kept by reference, so changes to it
        // show only after a notify call.
        this.winnings = null == winnings ? new ArrayList<>() : winnings;
    }

    @Override
    public void onBindViewHolder(@NonNull WinningViewHolder holder, int position) {
        // Each bind reads the record at the current position straight from the list; nothing is
        // cached in the holder apart from the three views.
        Winning winning = winnings.get(position);

        holder.prizeNameView.setText(winning.getPrizeName());
        holder.userInfoView.setText(winning.getUserInfo());
        holder.dateView.setText(winning.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return winnings.size();
    }

    @NonNull
    @Override
    public WinningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_lucky_list"), parent, false);

        return new WinningViewHolder(context, view);
    }

    static class WinningViewHolder extends RecyclerView.ViewHolder {
        TextView prizeNameView;
        TextView userInfoView;
        TextView dateView;

        public WinningViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            prizeNameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            userInfoView = itemView.findViewById(Utils.getIdByName(context, "tv_user_info"));
            dateView = itemView.findViewById(Utils.getIdByName(context, "tv_date"));
        }
    }
}

/*
 * Shows coin transaction records as rows of "hxg_item_coin_record", each with a type name, a
 * description, a signed amount and a creation time. The holder resolves its views by resource name
 * once. onBindViewHolder formats the gold amount and picks its colour from the sign. A null list
 * passed to the constructor is replaced by an empty one, so the list shows no rows.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.data.model.CoinRecord;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CoinRecordAdapter extends RecyclerView.Adapter<CoinRecordAdapter.CoinRecordViewHolder> {
    private Context context;
    private List<CoinRecord> records;

    public CoinRecordAdapter(Context context, List<CoinRecord> records) {
        this.context = context;
        this.records = records==null ? new ArrayList<>() : records;
    }

    @Override
    public void onBindViewHolder(@NonNull CoinRecordViewHolder holder, int position) {
        CoinRecord record = records.get(position);
        holder.nameView.setText(record.getTypeName());
        holder.descriptionView.setText(record.getDescription());
        // A positive amount gets a leading "+" and the ff2a2a colour: 5 shows as "+" followed by
        // Utils.formatDouble(5). Zero and negative amounts take the 1166ff colour and are shown
        // exactly as formatDouble returns them.
        double coin = record.getGold();
        String coinString = Utils.formatDouble(coin);
        if(coin > 0){
            // Both branches set a colour, which matters because a recycled holder would otherwise
            // keep the previous row's colour.
            holder.coinView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_ff2a2a")));
            coinString = "+" + coinString;
        }else {
            holder.coinView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_1166ff")));
        }
        holder.coinView.setText(coinString);
        holder.dateView.setText(record.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public CoinRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_coin_record"), parent, false);
        return new CoinRecordViewHolder(context, view);
    }

    static class CoinRecordViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView descriptionView;
        TextView dateView;
        TextView coinView;

        public CoinRecordViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            // The views are resolved by resource name when the holder is built and then reused on
            // every bind.
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            descriptionView = itemView.findViewById(Utils.getIdByName(context, "item_desc"));
            coinView = itemView.findViewById(Utils.getIdByName(context, "item_coin"));
            dateView = itemView.findViewById(Utils.getIdByName(context, "item_date"));

        }
    }

}

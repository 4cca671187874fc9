/*
 * Shows a list of exchange records in a RecyclerView, one row per record. onCreateViewHolder
 * inflates the row layout, and ExchangeRecordHolder caches its four text views. onBindViewHolder
 * fills those views from the record at that position and sets the details button to open an
 * ExchangeRecordDialog for that same record.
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

import com.qq.e.o.minigame.data.model.ExchangeRecord;
import com.qq.ad.minigame.dialog.ExchangeRecordDialog;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.ExchangeRecordHolder> {
    public ExchangeRecordAdapter(Context context, List<ExchangeRecord> records) {
        this.context = context;
        // A null list becomes an empty list, so getItemCount and onBindViewHolder never need a
        // null check. A non-null list is kept by reference, so outside changes to it appear once
        // the adapter is notified.
        this.records = (records == null) ? new ArrayList<>() : records;
    }

    private Context context;

    private List<ExchangeRecord> records;

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeRecordHolder holder, int position) {
        // The position is always within 0 to getItemCount() - 1, so get() indexes the same list
        // that getItemCount measures.
        ExchangeRecord record = records.get(position);
        holder.nameText.setText(record.getGoodsName());
        // The goods type chooses which contact field fills the info line: type 1 shows the phone,
        // type 2 the address, and any other value, including 0, the remark.
        if (record.getGoodsType() == 1) {
            holder.infoText.setText(record.getContactPhone());
        } else if (2 == record.getGoodsType()) {
            holder.infoText.setText(record.getContactAddress());
        } else {
            holder.infoText.setText(record.getContactRemark());
        }
        // State 1 hides the details button and keeps the layout's grey. Other states show it, with
        // state 2 coloured blue and the rest coloured red.
        if (record.getState() == 1) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.stateText.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_545454")));
        } else {
            holder.detailsButton.setVisibility(View.VISIBLE);
            if (2 == record.getState()) {
                holder.stateText.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_1166ff")));
            } else {
                holder.stateText.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_ff2a2a")));
            }
        }
        holder.stateText.setText(record.getStateName());
        // A new listener is set on every bind and replaces the one from whatever row this holder
        // showed before, so the dialog always opens for the record bound now.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeRecordDialog dialog = new ExchangeRecordDialog(context);
                dialog.setRecord(record);
                dialog.show();
            }
        });
    }

    @NonNull
    @Override
    public ExchangeRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and view IDs are looked up by name through Utils at run time rather than
        // taken from R constants, and the row is inflated without attaching it, because
        // RecyclerView attaches it itself.
        View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_exchange_record"), parent, false);
        return new ExchangeRecordHolder(context, itemView);
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text,
     * colour and visibility.
     */
    static class ExchangeRecordHolder extends RecyclerView.ViewHolder {
        public ExchangeRecordHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            this.infoText = itemView.findViewById(Utils.getIdByName(context, "tv_info"));
            this.stateText = itemView.findViewById(Utils.getIdByName(context, "tv_state"));
            this.detailsButton = itemView.findViewById(Utils.getIdByName(context, "tv_details"));
        }

        TextView nameText;
        TextView infoText;
        TextView stateText;
        TextView detailsButton;
    }
}

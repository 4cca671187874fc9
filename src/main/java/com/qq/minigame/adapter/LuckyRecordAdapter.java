/*
 * Lists lottery prize records and drives their redemption. onBindViewHolder shows the name, date
 * and state name. It uses the state and prize type to decide whether the details button appears
 * and how the state text is coloured, then attaches a RecordClickListener that carries the record.
 * That listener opens an input dialog whose callback calls sendExchangeRequest here, which posts a
 * GameLuckyExchangeReq and reports the outcome in a toast. The context field is package-visible so
 * the listener and the callbacks can build dialogs and toasts with it.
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

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.BaseResp;
import com.qq.e.o.minigame.data.api.GameLuckyExchangeReq;
import com.qq.e.o.minigame.data.model.LuckyRecord;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LuckyRecordAdapter extends RecyclerView.Adapter<LuckyRecordAdapter.LuckyRecordViewHolder> {

    final Context context;
    private List<LuckyRecord> records;

    public LuckyRecordAdapter(Context context, List<LuckyRecord> records){
        this.context = context;
        this.records = records==null ? new ArrayList<>() : records;
    }


    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public LuckyRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_lucky_record"), parent, false);
        return new LuckyRecordViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull LuckyRecordViewHolder holder, int position) {
        LuckyRecord record = records.get(position);
        int id = record.getRecordId();
        String name = record.getPrizeName();
        // The state and prize type read here choose both what the row shows and what a tap on
        // details does, through RecordClickListener.
        int state = record.getState();
        int type = record.getPrizeType();

        holder.nameView.setText(name);
        holder.dateView.setText(record.getCreateTime());

        // State 1, or prize type 3 or 4, hides the details button and greys the state text. For
        // example, state 0 with type 3 is hidden, while state 0 with type 1 is shown.
        if(state==1 || type==3 || type==4){
            holder.detailsView.setVisibility(View.GONE);
            holder.stateView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_545454")));
        }else {
            holder.detailsView.setVisibility(View.VISIBLE);
            // Among rows that show details, state 3 uses ff2a2a, state 2 uses 1166ff and every
            // other state uses e13ef9.
            if (3 == state) {
                holder.stateView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_ff2a2a")));
            }else if(2 == state) {
                holder.stateView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_1166ff")));
            } else {
                holder.stateView.setTextColor(ContextCompat.getColor(context, Utils.getColorByName(context, "hxg_color_e13ef9")));
            }
        }
        holder.stateView.setText(record.getStateName());

        // A fresh listener is built on each bind and captures this row's state, type, name, id and
        // record, so a recycled row never acts on an earlier record.
        holder.detailsView.setOnClickListener(new RecordClickListener(this, state, type, name, id, record));
    }

    // Empty contact fields are left out of the request.
    final void sendExchangeRequest(int recordId, String phone, String name, String address, String remark){
        GameLuckyExchangeReq req = new GameLuckyExchangeReq();
        // The request carries terminal info from TInfoUtil, the user id read from local storage
        // under a fixed key, and the id of the record being redeemed.
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setRecordId(recordId);
        if(!phone.isEmpty()){
            req.setContactPhone(phone);
        }
        if(!name.isEmpty()){
            req.setContactName(name);
        }
        if(!address.isEmpty()){
            req.setContactAddress(address);
        }
        if(!remark.isEmpty()){
            req.setContactRemark(remark);
        }
        // A transport failure shows the exception message. A body that does not parse into a
        // BaseResp shows a generic failure. Error code 0 means success, and any other code shows
        // the server's errorMessage.
        HXGameHttpUtil.sendGameLuckyExchangeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable e) {
                ToastUtil.showShort(context,"兑换失败: " + e.getMessage());
            }

            @Override
            public void onSuccess(int code, String body) {
                BaseResp resp = JsonUtil.parseObject(body, BaseResp.class);
                if(resp==null){
                    ToastUtil.showShort(context,"兑换失败");
                }else {
                    if(resp.getErrorCode()==0){
                        ToastUtil.showShort(context,"兑换成功");
                    }else {
                        ToastUtil.showShort(context,"兑换失败: " + resp.getErrorMessage());
                    }
                }
            }
        });

    }


    /**
     * Replaces the list reference and redraws all rows through notifyDataSetChanged.
     */
    public void setRecords(List<LuckyRecord> list){
        records = list;
        notifyDataSetChanged();
    }


    static class LuckyRecordViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView dateView;
        TextView stateView;
        TextView detailsView;

        /**
         * The four views are found by resource name once per holder and are reused across binds.
         */
        public LuckyRecordViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            dateView = itemView.findViewById(Utils.getIdByName(context, "tv_date"));
            stateView = itemView.findViewById(Utils.getIdByName(context, "tv_state"));
            detailsView = itemView.findViewById(Utils.getIdByName(context, "tv_details"));
        }
    }

}

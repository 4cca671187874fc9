/*
 * Binds a list of prizes to RecyclerView rows, each showing the prize icon, name, a count of
 * collected against needed fragments, a grid of the fragments and an exchange button. Binding
 * attaches a FragmentClickListener to the button, which opens a dialog whose confirm callback
 * calls back into submitExchange on this adapter. submitExchange builds a GameLuckyExchangeReq
 * from the terminal info, a stored user id and the given contact fields, sends it, and reports the
 * outcome only through toasts.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.BaseResp;
import com.qq.e.o.minigame.data.api.GameLuckyExchangeReq;
import com.qq.e.o.minigame.data.model.Fragment;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Lucky Fragment Adapter
 */
public class PrizeFragmentAdapter extends RecyclerView.Adapter<PrizeFragmentAdapter.PrizeViewHolder> {
    final Context context;
    private final List<Fragment> fragments;

    //构造方法
    public PrizeFragmentAdapter(Context context, List<Fragment> fragments) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never need
        // a null check.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public PrizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 这里填充 item 布局
        View item = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_chip"), parent, false);
        return new PrizeViewHolder(context, item);
    }

    @Override
    public void onBindViewHolder(@NonNull PrizeViewHolder holder, int position) {
        Fragment currentItem = fragments.get(position);
        int prizeId = currentItem.getPrizeId();
        int prizeType = currentItem.getPrizeType();
        String prizeName = currentItem.getPrizeName();
        List<Integer> fragmentNoList = currentItem.getFragmentNoList();
        int ownFragmentNumber = currentItem.getOwnFragmentNumber();
        int countFragmentNumber = currentItem.getCountFragmentNumber();

        // 更新 UI
        HXGameSDK.getGameImageLoader().loadImage(context, currentItem.getPrizeIcon(), holder.prizeIcon,
                Utils.getDrawableByName(context, "hxg_bg_item_lucky"), Utils.getDrawableByName(context, "hxg_bg_item_lucky"));
        holder.prizeName.setText(prizeName);
        String countText = String.format(Locale.getDefault(), "已收集碎片：<font color=\"#FFC431\">%d</font>/%d", ownFragmentNumber, countFragmentNumber);
        holder.fragmentCount.setText(Html.fromHtml(countText));
        // 点击兑换-- 已经完成的碎片数 < 总碎片数
        if (ownFragmentNumber < countFragmentNumber) {
            holder.exchangeButton.setVisibility(View.GONE);
        } else {
            holder.exchangeButton.setVisibility(View.VISIBLE);
        }
        // The listener is set even while the button is hidden. A new one is made on each bind so
        // it carries this row's current item.
        holder.exchangeButton.setOnClickListener(new FragmentClickListener(this, prizeType, prizeName, countFragmentNumber, holder, currentItem, prizeId));

        // 碎片网格 GridLayoutManager
        int spanCount = (int) Math.ceil(Math.sqrt(countFragmentNumber));// 近似正方形的网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        holder.fragmentList.setLayoutManager(gridLayoutManager);
        // A fresh grid adapter is made on every bind, so a reused holder never keeps the previous
        // prize's fragments.
        FragmentGridAdapter fragmentGridAdapter = new FragmentGridAdapter(context, fragmentNoList, gridLayoutManager, countFragmentNumber);
        holder.fragmentList.setAdapter(fragmentGridAdapter);
    }

    /**
     * Empty strings mean "not given" and that contact field is left unset on the request. None of
     * the strings may be null, since isEmpty is called on each.
     */
    final void submitExchange(int prizeId, String contactPhone, String contactName, String contactAddress, String contactRemark) {
        GameLuckyExchangeReq req = new GameLuckyExchangeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setPrizeId(prizeId);
        if (!contactPhone.isEmpty()) req.setContactPhone(contactPhone);
        if (!contactName.isEmpty()) req.setContactName(contactName);
        if (!contactAddress.isEmpty()) req.setContactAddress(contactAddress);
        if (!contactRemark.isEmpty()) req.setContactRemark(contactRemark);
        // The callback only shows toasts and leaves the row alone, since the confirm callbacks
        // already updated it before sending.
        HXGameHttpUtil.sendGameLuckyExchangeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                ToastUtil.showShort(context, "兑换失败: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int code, String content) {
                BaseResp baseResp = JsonUtil.parseObject(content, BaseResp.class);
                if (baseResp != null) {
                    // An error code of 0 means success. Any other code shows the server's error
                    // message, and a reply that does not parse shows a plain failure toast.
                    if (baseResp.getErrorCode() == 0) {
                        ToastUtil.showShort(context, "兑换成功");
                    } else {
                        ToastUtil.showShort(context, "兑换失败: " + baseResp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "兑换失败");
                }
            }
        });
    }

    /**
     * Holds the views of one row; the confirm callbacks reach exchangeButton and fragmentCount
     * through it to update the row after a submit.
     */
    static class PrizeViewHolder extends RecyclerView.ViewHolder {
        ImageView prizeIcon;
        TextView prizeName, fragmentCount, exchangeButton;
        RecyclerView fragmentList;

        public PrizeViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.prizeIcon = itemView.findViewById(Utils.getIdByName(context, "iv_prize_icon"));
            this.fragmentList = itemView.findViewById(Utils.getIdByName(context, "rv_fragment"));
            this.prizeName = itemView.findViewById(Utils.getIdByName(context, "tv_prize_name"));
            this.fragmentCount = itemView.findViewById(Utils.getIdByName(context, "tv_prize_fragment"));
            this.exchangeButton = itemView.findViewById(Utils.getIdByName(context, "exchange_start"));
            TextView exchangeDisabled = itemView.findViewById(Utils.getIdByName(context, "exchange_disabled"));
        }
    }

}

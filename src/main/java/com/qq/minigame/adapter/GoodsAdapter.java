/*
 * Shows a list of Goods as cards in a RecyclerView, each with a background picked from ten
 * drawables, the goods name and its price in gold coins. Tapping a card opens GameExchangeActivity
 * for that item. The constructor resolves the ten backgrounds by name once, onCreateViewHolder
 * inflates the item layout and onBindViewHolder fills it from goodsList.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.ui.GameExchangeActivity;
import com.qq.e.o.minigame.data.model.Goods;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    private List<Goods> goodsList;
    private Context context;
    private Integer[] backgrounds;

    /**
     * A null list is replaced by an empty one so getItemCount and binding never meet null. The ten
     * backgrounds are resolved once here rather than on every bind.
     */
    public GoodsAdapter(Context context, List<Goods> list) {
        this.context = context;
        if (list == null) {
            list = new ArrayList<>();
        }
        this.goodsList = list;
        backgrounds = new Integer[]{
                Utils.getDrawableByName(context, "hxg_bg_goods_1"),
                Utils.getDrawableByName(context, "hxg_bg_goods_2"),
                Utils.getDrawableByName(context, "hxg_bg_goods_3"),
                Utils.getDrawableByName(context, "hxg_bg_goods_4"),
                Utils.getDrawableByName(context, "hxg_bg_goods_5"),
                Utils.getDrawableByName(context, "hxg_bg_goods_6"),
                Utils.getDrawableByName(context, "hxg_bg_goods_7"),
                Utils.getDrawableByName(context, "hxg_bg_goods_8"),
                Utils.getDrawableByName(context, "hxg_bg_goods_9"),
                Utils.getDrawableByName(context, "hxg_bg_goods_10")
        };
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        Goods goods = goodsList.get(position);
        // The first ten positions get the backgrounds in order. Later ones get one of the ten at
        // random, chosen again on every bind, so the card at position 12 may show a different
        // background each time it is rebound.
        if (position < 10) {
            holder.bgView.setImageResource(backgrounds[position]);
        } else {
            int randomBgIndex = new Random().nextInt(10);
            holder.bgView.setImageResource(backgrounds[randomBgIndex]);
        }
        holder.nameView.setText(goods.getGoodsName());
        // The price is formatted by Utils.formatDouble and followed by 金币 (gold coins).
        holder.valueView.setText(String.format(Locale.getDefault(), "%s金币", Utils.formatDouble(goods.getExchangeGold())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goods is captured per bind, so the listener opens the item last bound to this
                // holder, not the one it was created for.
                GameExchangeActivity.start(context, goods);
            }
        });
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_goods"), parent, false);
        return new GoodsViewHolder(context, itemView);
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView bgView;
        TextView nameView;
        TextView valueView;

        public GoodsViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            // Ids are looked up by name through Utils once per holder, not on each bind.
            bgView = itemView.findViewById(Utils.getIdByName(context, "iv_goods_bg"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_exchange_name"));
            valueView = itemView.findViewById(Utils.getIdByName(context, "tv_exchange_value"));
            TextView convertView = itemView.findViewById(Utils.getIdByName(context, "tv_exchange"));
        }
    }
}

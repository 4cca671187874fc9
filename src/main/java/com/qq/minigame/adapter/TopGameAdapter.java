/*
 * Binds ranked games into rows of "hxg_item_sub_2_1", each with a big icon, a rank text, a corner
 * badge, a name and a player count. The holder resolves its views by resource name at creation.
 * onBindViewHolder fills those views and sets a click that opens HXGameWebActivity for the game.
 * Only positions 0 to 2 get a rank text and a badge from this code.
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

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.views.HXRoundImageView;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopGameAdapter extends RecyclerView.Adapter<TopGameAdapter.TopGameViewHolder> {
    private Context context;
    private List<Gs> games;

    public TopGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list becomes an empty one, so the adapter reports zero items.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TopGameViewHolder holder, int position) {
        Gs game = games.get(position);
        // The row shows the big icon, while the click passes the middle icon to the web activity.
        HXGameSDK.getGameImageLoader().loadImage(context,
                game.getBigIcon(),
                holder.iconView,
                Utils.getDrawableByName(context,"hxg_icon_place_corner"),
                Utils.getDrawableByName(context,"hxg_icon_error_corner"));
        //Rank
        if(position == 0){
            holder.indexView.setText("01");
            holder.cornerView.setImageResource(Utils.getDrawableByName(context, "hxg_icon_corner_1"));
        }else if(1 == position){
            holder.indexView.setText("02");
            holder.cornerView.setImageResource(Utils.getDrawableByName(context, "hxg_icon_corner_2"));
        }else if(2 == position){
            holder.indexView.setText("03");
            holder.cornerView.setImageResource(Utils.getDrawableByName(context, "hxg_icon_corner_3"));
        }

        holder.nameView.setText(game.getGn());
        // %d needs an integral value, so dividing by 10000 truncates: 25000 players show as
        // "2万人在玩" and 9999 show as "0万人在玩".
        String playString = String.format(Locale.getDefault(), "%d万人在玩", game.getGun()/10000);
        holder.peopleView.setText(playString);

        // The listener is set again on every bind, so a recycled row opens the game now at its
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HXGameWebActivity.actionStart(context,game.getGu(),game.getGd(),game.getGjs(),game.getMiddleIcon());
            }
        });
    }

    @NonNull
    @Override
    public TopGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_sub_2_1"), parent, false);
        return new TopGameViewHolder(context, view);
    }

    static class TopGameViewHolder extends RecyclerView.ViewHolder{
        HXRoundImageView iconView;
        ImageView cornerView;
        TextView indexView;
        TextView nameView;
        TextView peopleView;
        TextView tryView;

        /**
         * The views are looked up by resource name once per holder and reused on every bind.
         */
        public TopGameViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            cornerView = itemView.findViewById(Utils.getIdByName(context, "iv_corner"));
            indexView = itemView.findViewById(Utils.getIdByName(context, "tv_index"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            peopleView = itemView.findViewById(Utils.getIdByName(context, "tv_people"));
            tryView = itemView.findViewById(Utils.getIdByName(context, "tv_try"));
        }
    }

}

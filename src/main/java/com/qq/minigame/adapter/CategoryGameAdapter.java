/*
 * Binds a list of Gs game entries into rows of the "hxg_item_sub_2_2" layout, each showing an
 * icon, a two-digit rank, a name, a type label and a description. onCreateViewHolder inflates a
 * row, and the holder resolves its child views once by resource name. onBindViewHolder then fills
 * those views for each position and sets a click that opens HXGameWebActivity for that game. The
 * caller's list is kept by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CategoryGameAdapter extends RecyclerView.Adapter<CategoryGameAdapter.CategoryGameViewHolder> {
    private Context context;
    private List<Gs> games;

    public CategoryGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryGameViewHolder holder, int position) {
        Gs game = games.get(position);
        // The loader receives the middle icon plus two drawables looked up by name: one shown
        // while loading and one shown on error.
        HXGameSDK.getGameImageLoader().loadImage(context,
                game.getMiddleIcon(),
                holder.iconView,
                Utils.getDrawableByName(context,"hxg_icon_place_corner"),
                Utils.getDrawableByName(context,"hxg_icon_error_corner"));
        //Rank
        holder.indexView.setText(String.format(Locale.getDefault(), "%02d", position+4));


        holder.nameView.setText(game.getGn());
        // The game type gets the 类 suffix appended, so whatever getGt returns is shown followed by
        // that character.
        holder.typeView.setText(String.format(Locale.getDefault(),"%s类",game.getGt()));
        holder.descriptionView.setText(game.getDescription());


        // The listener is replaced on every bind, so a recycled row always opens the game now at
        // its position rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HXGameWebActivity.actionStart(context,game.getGu(),game.getGd(),game.getGjs(),game.getMiddleIcon());
            }
        });
    }

    @NonNull
    @Override
    public CategoryGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Utils.getLayoutByName(context, "hxg_item_sub_2_2"), parent, false);
        return new CategoryGameViewHolder(context, view);
    }

    static class CategoryGameViewHolder extends RecyclerView.ViewHolder{
        HXRoundImageView iconView;
        TextView indexView;
        TextView nameView;
        TextView typeView;
        TextView descriptionView;
        TextView tryView;

        /**
         * Each view is looked up by resource name once, when the holder is created, so a bind only
         * sets values.
         */
        public CategoryGameViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            indexView = itemView.findViewById(Utils.getIdByName(context, "tv_index"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            typeView = itemView.findViewById(Utils.getIdByName(context, "tv_type"));
            descriptionView = itemView.findViewById(Utils.getIdByName(context, "tv_desc"));
            tryView = itemView.findViewById(Utils.getIdByName(context, "tv_try"));
        }
    }

}

/*
 * Lists games as rows, each with a middle icon, a name, a category label and a description, and
 * opens the tapped game in HXGameWebActivity. Each row reads one Gs item by position from the
 * constructor's list. Layout and view ids are resolved by name through Utils, and the icon loads
 * through the SDK's image loader.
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

public class TypedGameAdapter extends RecyclerView.Adapter<TypedGameAdapter.TypedGameHolder> {

    private Context context;

    private List<Gs> games;

    public TypedGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list is turned into an empty one so getItemCount returns 0; other lists are kept
        // as given.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TypedGameHolder holder, int position) {
        final Gs gameInfo = games.get(position);
        // The middle icon used here is also the one passed on when the row is tapped.
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getMiddleIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner")
        );
        holder.nameText.setText(gameInfo.getGn());
        // The value from getGt is placed before the 类 character, so a value "X" shows as "X类". A
        // null value shows as "null类", since %s writes null that way.
        holder.typeText.setText(String.format(Locale.getDefault(), "%s类", gameInfo.getGt()));
        holder.descText.setText(gameInfo.getDescription());

        // Rebinding replaces the listener, so a recycled row launches only the game it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXGameWebActivity.actionStart(
                        context,
                        gameInfo.getGu(),
                        gameInfo.getGd(),
                        gameInfo.getGjs(),
                        gameInfo.getMiddleIcon());
            }
        });
    }

    @NonNull
    @Override
    public TypedGameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Utils.getLayoutByName(context, "hxg_item_sub_4"), parent, false);
        return new TypedGameHolder(context, view);
    }

    static class TypedGameHolder extends RecyclerView.ViewHolder {

        HXRoundImageView iconView;
        TextView nameText;
        TextView typeText;
        TextView descText;

        public TypedGameHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            nameText = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            typeText = itemView.findViewById(Utils.getIdByName(context, "tv_type"));
            descText = itemView.findViewById(Utils.getIdByName(context, "tv_desc"));
            TextView playText = itemView.findViewById(Utils.getIdByName(context, "tv_try"));
        }
    }
}

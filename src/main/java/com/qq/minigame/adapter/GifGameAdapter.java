/*
 * Binds a list of games into rows, each with an animated icon, a small round icon, a name and a
 * description, that open the game in HXGameWebActivity when tapped. Each row shows one Gs item,
 * taken by position from the list passed to the constructor. The layout and view ids are resolved
 * by name through Utils, and both images load through the SDK's shared image loader.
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

public class GifGameAdapter extends RecyclerView.Adapter<GifGameAdapter.GifGameHolder> {

    private Context context;

    private List<Gs> games;

    public GifGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list is replaced by an empty one so getItemCount can return 0; otherwise the
        // caller's list is kept as is.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GifGameHolder holder, int position) {
        final Gs gameInfo = games.get(position);
        // The GIF icon goes into the round view with the corner-style drawables, while the small
        // icon below uses the circle-style ones.
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getGifIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner")
        );
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getSmallIcon(),
                holder.smallIconView,
                Utils.getDrawableByName(context, "hxg_icon_place_circle"),
                Utils.getDrawableByName(context, "hxg_icon_error_circle"));
        holder.nameText.setText(gameInfo.getGn());
        holder.descText.setText(gameInfo.getDescription());

        // The listener is replaced on each bind, so a recycled row launches the game it currently
        // shows. The middle icon is passed on even though neither image shown in the row uses it.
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
    public GifGameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Utils.getLayoutByName(context, "hxg_item_sub_3"), parent, false);
        return new GifGameHolder(context, view);
    }

    /**
     * Holds the views found once at creation, so binding does not search the row again.
     */
    static class GifGameHolder extends RecyclerView.ViewHolder {

        HXRoundImageView iconView;
        ImageView smallIconView;
        TextView nameText;
        TextView descText;

        public GifGameHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            smallIconView = itemView.findViewById(Utils.getIdByName(context, "iv_small_icon"));
            nameText = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            descText = itemView.findViewById(Utils.getIdByName(context, "tv_desc"));
            TextView playText = itemView.findViewById(Utils.getIdByName(context, "tv_try"));
        }
    }
}

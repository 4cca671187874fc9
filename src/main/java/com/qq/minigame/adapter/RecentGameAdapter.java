/*
 * Shows recently played games as icon-only tiles. Each tile loads the middle icon of one Gs item
 * and opens that game in HXGameWebActivity when tapped. The list comes from the constructor and is
 * read by position, and the layout and view ids are resolved by name through Utils.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.views.HXRoundImageView;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 最近玩过
public class RecentGameAdapter extends RecyclerView.Adapter<RecentGameAdapter.RecentGameHolder> {

    private Context context;

    private List<Gs> games;

    public RecentGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list is replaced by an empty one so the count is 0. A non-null list is held by
        // reference, not copied.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentGameHolder holder, int position) {
        final Gs gameInfo = games.get(position);
        // The same middle icon value is shown here and passed to the activity on tap.
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getMiddleIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner")
        );

        // A fresh listener per bind, capturing the final gameInfo, keeps a reused tile opening the
        // game it now displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXGameWebActivity.actionStart(
                        context,
                        gameInfo.getGu(),
                        gameInfo.getGd(),
                        gameInfo.getGjs(),
                        gameInfo.getMiddleIcon()
                );
            }
        });
    }

    @NonNull
    @Override
    public RecentGameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Utils.getLayoutByName(context, "hxg_item_recent"), parent, false);

        return new RecentGameHolder(context, view);
    }

    /**
     * Only the icon view is kept, since the tile binds no text.
     */
    static class RecentGameHolder extends RecyclerView.ViewHolder {

        HXRoundImageView iconView;

        public RecentGameHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
        }
    }
}

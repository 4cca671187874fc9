/*
 * Shows a list of games as recycler rows, each with a large icon and a name, plus a corner overlay
 * on the first row only. The adapter reads one Gs item per row from the caller's list in
 * onBindViewHolder. On tap it opens HXGameWebActivity with that item's gu, gd, gjs and middle icon
 * values. The layout, view ids and drawables are all resolved by name through Utils at runtime.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

// 退出游戏弹窗-游戏
public class ExitGameAdapter extends RecyclerView.Adapter<ExitGameAdapter.ExitGameHolder> {

    private Context context;

    private List<Gs> games;

    public ExitGameAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 and no row is ever bound.
        // Any other list is kept as passed, not copied.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExitGameHolder holder, int position) {
        final Gs gameInfo = games.get(position);
        // The row shows the big icon, while the tap below passes the middle icon on. The drawables
        // named hxg_icon_place_corner and hxg_icon_error_corner go to the SDK's image loader along
        // with the icon value.
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getBigIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner"));
        holder.nameText.setText(gameInfo.getGn());

        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 and later reused further down must hide the overlay again.
        if (position == 0) {
            holder.cornerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.cornerLayout.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row always
        // opens the game it now shows. gameInfo is final so the anonymous class can capture it.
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
    public ExitGameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Utils.getLayoutByName(context, "hxg_item_exit"), parent, false);
        return new ExitGameHolder(context, view);
    }

    static class ExitGameHolder extends RecyclerView.ViewHolder {

        HXRoundImageView iconView;
        FrameLayout cornerLayout;
        TextView nameText;

        public ExitGameHolder(Context context, @NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));

            cornerLayout = itemView.findViewById(Utils.getIdByName(context, "fl_corner"));

            nameText = itemView.findViewById(Utils.getIdByName(context, "tv_name"));

            TextView goExitText = itemView.findViewById(Utils.getIdByName(context, "tv_go"));
        }
    }
}

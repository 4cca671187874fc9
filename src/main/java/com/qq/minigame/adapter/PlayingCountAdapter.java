/*
 * Lists games as rows, each with a large icon, a name and a count of current players, and opens
 * the tapped game in HXGameWebActivity. Rows map one to one to the Gs items in the list handed to
 * the constructor. The row layout and view ids are looked up by name through Utils.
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

// 当前在玩
public class PlayingCountAdapter extends RecyclerView.Adapter<PlayingCountAdapter.PlayingCountHolder> {

    private Context context;

    private List<Gs> games;

    public PlayingCountAdapter(Context context, List<Gs> games) {
        this.context = context;
        // A null list becomes empty, so the adapter reports 0 rows; otherwise the caller's list is
        // used directly.
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayingCountHolder holder, int position) {
        final Gs gameInfo = games.get(position);
        // The row shows the big icon, while the launch below passes the middle icon.
        HXGameSDK.getGameImageLoader().loadImage(
                context,
                gameInfo.getBigIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner"));

        holder.nameText.setText(gameInfo.getGn());
        // %d needs getGun to return an integral value, otherwise String.format throws. A count of
        // 1200 shows as "1200人在玩", written with the default locale's digits.
        final String playing = String.format(Locale.getDefault(), "%d人在玩", gameInfo.getGun());
        holder.peopleText.setText(playing);

        // Setting the listener again on every bind keeps a recycled row tied to the game now bound
        // to it.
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
    public PlayingCountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Utils.getLayoutByName(context, "hxg_item_sub_5"), parent, false);
        return new PlayingCountHolder(context, view);
    }

    static class PlayingCountHolder extends RecyclerView.ViewHolder {

        HXRoundImageView iconView;
        TextView nameText;
        TextView peopleText;

        public PlayingCountHolder(Context context, @NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            nameText = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            peopleText = itemView.findViewById(Utils.getIdByName(context, "tv_people"));
        }
    }
}

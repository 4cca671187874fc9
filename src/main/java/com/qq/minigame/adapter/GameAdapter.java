/*
 * Binds a list of Gs game records to RecyclerView cards, each showing an icon loaded through
 * HXGameSDK's image loader, a name and a player count. Tapping a card opens HXGameWebActivity with
 * the game's getGu, getGd, getGjs and middle icon. onCreateViewHolder inflates the hxg_item_sub_1
 * layout, and GameViewHolder finds its three views once, so onBindViewHolder only fills them in.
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

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    private Context context;
    private List<Gs> games;

    public GameAdapter(Context context, List<Gs> gameInfos) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks. A non-null list is stored as it is, not copied, so later changes to it show only
        // after a notify call.
        games = null == gameInfos ? new ArrayList<>() : gameInfos;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        Gs game = games.get(position);
        //加载图片
        HXGameSDK.getGameImageLoader().loadImage(context, game.getMiddleIcon(),
                holder.iconView,
                Utils.getDrawableByName(context, "hxg_icon_place_corner"),
                Utils.getDrawableByName(context, "hxg_icon_error_corner"));

        holder.nameView.setText(game.getGn());
        // Integer division by 10000 truncates: 25000 players gives "2万人在玩", and any count under
        // 10000 gives 0.
        holder.peopleView.setText(String.format(Locale.getDefault(), "%d万人在玩", game.getGun() / 10000));
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HXGameWebActivity.actionStart(context, game.getGu(), game.getGd(),
                        game.getGjs(), game.getMiddleIcon());
            }
        });
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_sub_1"), parent, false);
        return new GameViewHolder(context, itemView);
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        //icon
        HXRoundImageView iconView;
        TextView nameView;
        TextView peopleView;

        public GameViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            // View ids are resolved from names through Utils rather than through R fields.
            iconView = itemView.findViewById(Utils.getIdByName(context, "hx_iv_icon"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            peopleView = itemView.findViewById(Utils.getIdByName(context, "tv_people"));
        }
    }
}

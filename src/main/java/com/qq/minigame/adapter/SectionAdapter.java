/*
 * Builds a list in which each Hxms section picks its row layout from its style. Styles 1 to 5 each
 * inflate their own layout and fill nested RecyclerViews with a capped slice of the section's Gs
 * list; any other style becomes a native-ad slot. getItemViewType returns the style,
 * onCreateViewHolder maps it to a holder class, and onBindViewHolder dispatches on that class. Ads
 * arrive later through setNativeView, which stores each view in nativeViews under its adapter
 * position and requests a rebind so the ad can go into the slot's container.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.ui.GameMoreActivity;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Hxms> sections;
    private Context context;
    // The native ads by the adapter position of their slot; a slot shows its ad when it is bound.
    private Map<Integer, View> nativeViews = new HashMap<>();

    /**
     * A null list becomes an empty one so counts and lookups do not fail.
     */
    public SectionAdapter(Context context, List<Hxms> sections) {
        this.context = context;
        if (sections == null) {
            sections = new ArrayList<>();
        }
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Each holder resolves its views by id name once. Styles 1, 4 and 5 have a more link, and
     * style 2 has two nested lists.
     */
    static class Section1ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView moreView;
        RecyclerView subList;

        public Section1ViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            moreView = itemView.findViewById(Utils.getIdByName(context, "item_more"));
            subList = itemView.findViewById(Utils.getIdByName(context, "rv_sub_1"));
        }
    }

    static class NativeViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public NativeViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(Utils.getIdByName(context, "native_container"));
        }
    }

    static class Section2ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RecyclerView rowOne;
        RecyclerView rowTwo;

        public Section2ViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            rowOne = itemView.findViewById(Utils.getIdByName(context, "rv_sub_2_1"));
            rowTwo = itemView.findViewById(Utils.getIdByName(context, "rv_sub_2_2"));
        }
    }

    static class Section3ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RecyclerView subList;

        public Section3ViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            subList = itemView.findViewById(Utils.getIdByName(context, "rv_sub_3"));
        }
    }

    static class Section4ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView moreView;
        RecyclerView subList;

        public Section4ViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            moreView = itemView.findViewById(Utils.getIdByName(context, "item_more"));
            subList = itemView.findViewById(Utils.getIdByName(context, "rv_sub_4"));
        }
    }

    static class Section5ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView moreView;
        RecyclerView subList;

        public Section5ViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Utils.getIdByName(context, "item_name"));
            moreView = itemView.findViewById(Utils.getIdByName(context, "item_more"));
            subList = itemView.findViewById(Utils.getIdByName(context, "rv_sub_5"));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw style is the view type, so the 1–5 branches and the fallback in
        // onCreateViewHolder must agree with the styles the data uses.
        return this.sections.get(position).getStyle();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Hxms section = sections.get(position);
        List<Gs> games = section.getGs();
        String sectionName = section.getMn();
        // games is read for its size before any branch, so every section, native slots included,
        // needs a non-null Gs list.
        int gameCount = games.size();
        if (holder instanceof Section1ViewHolder) {
            Section1ViewHolder viewHolder1 = (Section1ViewHolder) holder;
            viewHolder1.nameView.setText(sectionName);
            // Style 1 shows at most 8 games in a 4-column grid, that is two full rows; the more
            // link opens GameMoreActivity with the whole list, not the slice.
            int size = Math.min(gameCount, 8);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            viewHolder1.subList.setLayoutManager(layoutManager);
            // subList is a view over games, not a copy, so the child adapter works on the same Gs
            // objects.
            viewHolder1.subList.setAdapter(new GameAdapter(context, games.subList(0, size)));

            viewHolder1.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameMoreActivity.start(context, games, sectionName);
                }
            });
        } else if (holder instanceof Section2ViewHolder) {
            Section2ViewHolder viewHolder2 = (Section2ViewHolder) holder;
            viewHolder2.nameView.setText(sectionName);

            // Style 2 puts the first three games in a 3-column row. When there are more than
            // three, games from index 3 up to index 10 (at most eight) go into a vertical list:
            // with 15 games rowOne gets indices 0–2 and rowTwo gets subList(3, 11); with 5 games
            // rowTwo gets subList(3, 5).
            int size1 = Math.min(gameCount, 3);
            GridLayoutManager layoutManager1 = new GridLayoutManager(context, 3);
            viewHolder2.rowOne.setLayoutManager(layoutManager1);
            viewHolder2.rowOne.setAdapter(new TopGameAdapter(context, games.subList(0, size1)));

            // The guard keeps subList(3, size2) from being given an end below its start, which
            // would throw.
            if (gameCount > 3) {
                int size2 = Math.min(gameCount, 11);
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
                layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                viewHolder2.rowTwo.setLayoutManager(layoutManager2);
                viewHolder2.rowTwo.setAdapter(new CategoryGameAdapter(context, games.subList(3, size2)));
            }
        } else if (holder instanceof Section3ViewHolder) {
            Section3ViewHolder viewHolder3 = (Section3ViewHolder) holder;
            viewHolder3.nameView.setText(sectionName);
            // Style 3 lists up to three games vertically through GifGameAdapter and has no more
            // link.
            int size = Math.min(gameCount, 3);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder3.subList.setLayoutManager(layoutManager);
            viewHolder3.subList.setAdapter(new GifGameAdapter(context, games.subList(0, size)));
        } else if (holder instanceof Section4ViewHolder) {
            Section4ViewHolder viewHolder4 = (Section4ViewHolder) holder;
            viewHolder4.nameView.setText(sectionName);

            // Style 4 lists up to nine games vertically through TypedGameAdapter.
            int size = Math.min(gameCount, 9);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder4.subList.setLayoutManager(layoutManager);
            viewHolder4.subList.setAdapter(new TypedGameAdapter(context, games.subList(0, size)));

            viewHolder4.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameMoreActivity.start(context, games, sectionName);
                }
            });
        } else if (holder instanceof Section5ViewHolder) {
            Section5ViewHolder viewHolder5 = (Section5ViewHolder) holder;
            viewHolder5.nameView.setText(sectionName);

            // Style 5 shows up to nine games in a 3-column grid, at most three rows.
            int size = Math.min(gameCount, 9);

            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            viewHolder5.subList.setLayoutManager(layoutManager);
            viewHolder5.subList.setAdapter(new PlayingCountAdapter(context, games.subList(0, size)));

            viewHolder5.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameMoreActivity.start(context, games, sectionName);
                }
            });
        }else if (holder instanceof NativeViewHolder) {
            FrameLayout container = ((NativeViewHolder) holder).container;
            // The container is emptied first because a recycled holder may still show another
            // slot's ad. If no ad has been stored for this position, the slot stays empty.
            container.removeAllViews();
            View nativeAd = nativeViews.get(position);
            if (nativeAd != null) {
                // A View can have only one parent, so the ad is detached from whatever container
                // held it before, such as an earlier holder for this position; otherwise addView
                // would throw.
                if (nativeAd.getParent() != null) {
                    ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
                }
                container.addView(nativeAd);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Styles 1–5 map to hxg_item_type_1 to hxg_item_type_5, and every other value, not only 6,
        // gets the native-ad layout.
        if (1 == viewType) {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_1"), parent, false);
            result = new Section1ViewHolder(context, itemView);
        } else if (2 == viewType) {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_2"), parent, false);
            result = new Section2ViewHolder(context, itemView);
        } else if (3 == viewType) {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_3"), parent, false);
            result = new Section3ViewHolder(context, itemView);
        } else if (4 == viewType) {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_4"), parent, false);
            result = new Section4ViewHolder(context, itemView);
        } else if (5 == viewType) {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_5"), parent, false);
            result = new Section5ViewHolder(context, itemView);
        } else {
            View itemView = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_type_6"), parent, false);
            result = new NativeViewHolder(context, itemView);
        }

        return result;
    }


    /** position counts the native-ad slots (style 6): the position-th slot gets the ad. */
    public void setNativeView(int position, View nativeAd) {
        // slot counts style-6 sections, and because of the && it is only evaluated and incremented
        // for them. It is compared before the increment, so position 0 matches the first native
        // slot. With styles [1, 6, 2, 6], setNativeView(1, ad) passes index 1 as slot 0, stores
        // the ad under index 3 and rebinds only that item. A position beyond the number of slots
        // stores nothing, and calling again for the same slot replaces the stored view.
        for (int i = 0, slot = 0; i < sections.size(); i++) {
            if (sections.get(i).getStyle() == 6 && slot++ == position) {
                nativeViews.put(i, nativeAd);
                // notifyItemChanged makes onBindViewHolder run for that index, which is where the
                // ad is attached.
                notifyItemChanged(i);
            }
        }
    }
}

/*
 * Shows mission groups, each as a header with the group name and a finished/total count above a
 * nested vertical list of its missions. Groups of type 1 use one row layout and all other types
 * use a second one. getItemViewType and onCreateViewHolder agree on this mapping, so
 * onBindViewHolder can tell the two holders apart with instanceof. Each bind builds a fresh
 * MissionAdapter for the group's missions and passes the group type along.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.data.model.Mission;
import com.qq.e.o.minigame.data.model.MissionType;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 任务
public class MissionTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MissionType> missionTypes;

    public MissionTypeAdapter(Context context, List<MissionType> missionTypes) {
        this.context = context;
        // A null list is treated as empty, so nothing is shown.
        this.missionTypes = missionTypes == null ? new ArrayList<>() : missionTypes;
    }

    @Override
    public int getItemCount() {
        return missionTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every type other than 1, including 0 or negative values, maps to view type 2.
        return missionTypes.get(position).getType() != 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MissionType missionType = missionTypes.get(position);
        final int type = missionType.getType();
        final String typeName = missionType.getTypeName();
        final List<Mission> missions = missionType.getMissionList();

        // 任务总数
        final int totalMission = missions.size();
        // 完成任务数量
        int finishMission = 0;

        // Only missions whose state is 1 count as finished; all other states count as not
        // finished. An empty list yields 0 of 0.
        for (Mission mission : missions) {
            if (mission.getMissionState() == 1) {
                finishMission++;
            }
        }
        // With 5 missions of which 2 have state 1, this gives "(2/5)". The default locale decides
        // how the digits are written.
        final String progress = String.format(Locale.getDefault(), "(%d/%d)", finishMission, totalMission);
        // A new layout manager is made per bind because a LayoutManager can belong to only one
        // RecyclerView at a time. One manager shared across rows could not be attached to a second
        // nested list.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        MissionAdapter missionAdapter = new MissionAdapter(context, missions, type);

        if (holder instanceof MissionTypeHolder1) {
            MissionTypeHolder1 holder1 = (MissionTypeHolder1) holder;
            holder1.nameText.setText(typeName);
            holder1.progressText.setText(progress);
            holder1.missionRecycler.setLayoutManager(manager);
            holder1.missionRecycler.setAdapter(missionAdapter);
        } else if (holder instanceof MissionTypeHolder2) {
            MissionTypeHolder2 holder2 = (MissionTypeHolder2) holder;
            holder2.nameText.setText(typeName);
            holder2.progressText.setText(progress);
            holder2.missionRecycler.setLayoutManager(manager);
            holder2.missionRecycler.setAdapter(missionAdapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;

        // Any view type other than 1 falls through to the second layout, matching getItemViewType.
        if (1 == viewType) {
            View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_mission_type_1"), parent, false);
            holder = new MissionTypeHolder1(context, view);
        } else {
            View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_mission_type_2"), parent, false);
            holder = new MissionTypeHolder2(context, view);
        }

        return holder;
    }

    /**
     * Both holder classes look up the same three ids; they differ only in the layout each is
     * inflated from.
     */
    static class MissionTypeHolder2 extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView progressText;
        RecyclerView missionRecycler;

        public MissionTypeHolder2(Context context, @NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(Utils.getIdByName(context, "mission_name"));
            progressText = itemView.findViewById(Utils.getIdByName(context, "mission_progress"));
            missionRecycler = itemView.findViewById(Utils.getIdByName(context, "rv_mission"));
        }
    }

    static class MissionTypeHolder1 extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView progressText;
        RecyclerView missionRecycler;

        public MissionTypeHolder1(Context context, @NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(Utils.getIdByName(context, "mission_name"));
            progressText = itemView.findViewById(Utils.getIdByName(context, "mission_progress"));
            missionRecycler = itemView.findViewById(Utils.getIdByName(context, "rv_mission"));
        }
    }
}

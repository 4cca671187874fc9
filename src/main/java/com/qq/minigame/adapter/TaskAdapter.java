/*
 * Lists Task rows in a RecyclerView, each holding a nested list of its TaskGame's Rule entries
 * rendered by SubTaskAdapter. getItemViewType sorts rows into two kinds, onCreateViewHolder
 * inflates a matching layout, and onBindViewHolder fills it. Type 1 rows add a game header with an
 * icon, a name and a pass count, while other rows show only the nested list. All fields are final
 * and the task list is held by reference, so the play seconds and watch count cannot change after
 * construction.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.model.Rule;
import com.qq.e.o.minigame.data.model.Task;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Task> tasks;
    private final int playSeconds;
    private final int watchCount;

    public TaskAdapter(Context context, List<Task> list, int playSeconds, int watchCount) {
        this.context = context;
        this.tasks = null == list ? new ArrayList<>() : list;
        this.playSeconds = playSeconds;
        // playSeconds and watchCount are only passed to sub lists in type 2 rows; type 1 rows take
        // their values from their own TaskGame.
        this.watchCount = watchCount;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    // type 1 shows the game header with its sub tasks, any other type only the sub task list
    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, including 0 or unknown codes, maps to 2, so onCreateViewHolder
        // only ever sees 1 or 2.
        return tasks.get(position).getType() == 1 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Task task = tasks.get(position);
        TaskGame taskGame = task.getTaskGame();
        // Every task, of either type, must have a TaskGame with a non-null rule list, because both
        // are read before the holder type is checked.
        List<Rule> ruleList = taskGame.getRuleList();

        // Any nonzero rule state counts as passed, so rules with states 0, 1 and 2 give a passNum
        // of 2.
        int passNum = 0;
        for (Rule rule : ruleList) {
            if (rule.getState() != 0) {
                passNum++;
            }
        }

        if (holder instanceof TaskViewHolder) {
            //加载图片
            HXGameSDK.getGameImageLoader().loadImage(context, taskGame.getGameSmallIcon(),
                    ((TaskViewHolder) holder).smallIconView,
                    Utils.getDrawableByName(context, "hxg_icon_place_circle"),
                    Utils.getDrawableByName(context, "hxg_icon_error_circle"));
            ((TaskViewHolder) holder).nameView.setText(taskGame.getGameName());

            // Html.fromHtml turns the font tag into colour, so 2 of 3 passed rules render as
            // 任务数（2/3） with only the 2 in #1166FF.
            String format = "任务数（<font color=\"#1166FF\">%d</font>/%d）";
            String progressText = String.format(Locale.getDefault(), format, passNum, ruleList.size());
            ((TaskViewHolder) holder).progressView.setText(Html.fromHtml(progressText));

            // A fresh vertical layout manager and SubTaskAdapter are attached on every bind, so a
            // recycled row never keeps the previous task's rules.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ((TaskViewHolder) holder).subTaskList.setLayoutManager(layoutManager);
            // Type 1 rows pass the game's own URL, middle icon, id, pass number, score and
            // duration to the nested adapter.
            SubTaskAdapter subAdapter = new SubTaskAdapter(context, ruleList, taskGame.getGameUrl(),
                    taskGame.getGameMiddleIcon(), taskGame.getGameId(), taskGame.getPassNumber(),
                    taskGame.getScore(), taskGame.getDuration());
            ((TaskViewHolder) holder).subTaskList.setAdapter(subAdapter);
        } else if (holder instanceof SubTaskListViewHolder) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ((SubTaskListViewHolder) holder).subTaskList.setLayoutManager(layoutManager);
            // Type 2 rows use the adapter-wide play time and video count instead of per-game values.
            SubTaskAdapter subAdapter = new SubTaskAdapter(context, ruleList, playSeconds, watchCount);
            ((SubTaskListViewHolder) holder).subTaskList.setAdapter(subAdapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The viewType comes from getItemViewType: 1 inflates the header layout, and any other
        // value inflates the list-only layout.
        if (1 == viewType) {
            view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_task_1"), parent, false);
            viewHolder = new TaskViewHolder(context, view);
        } else {
            view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_task_2"), parent, false);
            viewHolder = new SubTaskListViewHolder(context, view);
        }
        return viewHolder;
    }

    /**
     * Holder for type 1 rows, whose layout has the header views as well as the nested list.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView smallIconView;
        TextView nameView;
        TextView progressView;
        RecyclerView subTaskList;

        public TaskViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            smallIconView = itemView.findViewById(Utils.getIdByName(context, "iv_small_icon"));
            nameView = itemView.findViewById(Utils.getIdByName(context, "tv_name"));
            progressView = itemView.findViewById(Utils.getIdByName(context, "tv_progress"));
            subTaskList = itemView.findViewById(Utils.getIdByName(context, "task_sub"));
        }
    }

    /**
     * Holder for the other rows; their layout needs only the nested list, under the same task_sub
     * id.
     */
    static class SubTaskListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView subTaskList;

        public SubTaskListViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            subTaskList = itemView.findViewById(Utils.getIdByName(context, "task_sub"));
        }
    }
}

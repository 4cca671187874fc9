/*
 * Shows a list of StateBean items as selectable text items and reports taps to an
 * OnStateClickListener with the tapped position. onBindViewHolder styles each item by its checked
 * flag. The adapter never changes that flag itself, so the listener has to update the beans with
 * setChecked and then refresh the list, for example through setItems. The listener is read when a
 * tap happens, so it may be set or replaced at any time.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.R;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {
    private Context context;
    private List<StateBean> items;
    private OnStateClickListener listener;

    public StateAdapter(Context context, List<StateBean> list) {
        this.context = context;
        // A null list becomes an empty one; any other list is kept by reference.
        items = null == list ? new ArrayList<>() : list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnStateClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(Utils.getLayoutByName(context, "hxg_item_state"), parent, false);
        return new StateViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull StateViewHolder holder, int position) {
        StateBean item = items.get(position);
        holder.stateView.setText(item.getName());
        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the previous item's style.
        if (item.isChecked()) {
            holder.stateView.setBackgroundResource(R.drawable.hxg_bg_btn_unsigned);
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_white));
        } else {
            holder.stateView.setBackgroundResource(R.drawable.hxg_bg_btn_task_start);
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.hxg_color_666));
        }
        //点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that happen before setListener is called do nothing.
                if (null != listener) {
                    // The position is read from the holder at tap time rather than taken from the
                    // bind-time position argument, which can be stale after items move.
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, layoutPosition);
                }
            }
        });
    }

    public void setItems(List<StateBean> list) {
        items = list;
        // notifyDataSetChanged rebinds every visible row, which is what makes changed checked
        // flags show up.
        notifyDataSetChanged();
    }

    public interface OnStateClickListener {
        void onItemClick(View view, int position);
    }

    static class StateViewHolder extends RecyclerView.ViewHolder {
        TextView stateView;

        public StateViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            stateView = itemView.findViewById(Utils.getIdByName(context, "item_state"));
        }
    }
}

/*
 * Lays out a grid of empty cells, sized from the GridLayoutManager's width, and hides the cells
 * whose 1-based indexes appear in a given list. The cell count comes from the constructor rather
 * than from any data. The holder carries no views of its own, so binding only sets size and
 * visibility.
 */
package com.qq.minigame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridAdapter extends RecyclerView.Adapter<FragmentGridAdapter.FragmentGridHolder> {

    private Context context;

    private GridLayoutManager gridLayoutManager;

    /**
     * 需要隐藏的 item 位置（从 1 开始）
     */
    private List<Integer> positions;

    private int itemCount;

    public FragmentGridAdapter(Context context,
                               List<Integer> positions,
                               GridLayoutManager gridLayoutManager,
                               int itemCount) {
        this.context = context;
        // Null means no cell is hidden.
        this.positions = positions == null ? new ArrayList<>() : positions;
        this.gridLayoutManager = gridLayoutManager;
        this.itemCount = itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentGridHolder holder, int position) {
        // The params are changed in place. The row count in the height step below is zero only
        // when itemCount is zero or less, and then no cell is ever bound, so that division never
        // sees zero.
        final ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();

        // Integer division drops the remainder: a grid 1000 pixels wide with 3 spans gives cells
        // 333 wide.
        itemParams.width = gridLayoutManager.getWidth() / gridLayoutManager.getSpanCount();

        // The row count is rounded up, so a count not a multiple of the span count gets its last,
        // partial row. With width 1080, 9 items and 3 spans: 1080 / 3 = 360 minus twice the left
        // padding and twice the left margin. The cast needs the item's layout params to be margin
        // params.
        itemParams.height = gridLayoutManager.getWidth() / (
                (itemCount + gridLayoutManager.getSpanCount() - 1) / gridLayoutManager.getSpanCount()
                )
                - holder.itemView.getPaddingLeft() * 2
                - ((ViewGroup.MarginLayoutParams) itemParams).leftMargin * 2;

        // Visibility is reset first because a recycled holder may still be GONE from a hidden
        // position.
        holder.itemView.setVisibility(View.VISIBLE);

        // Entries count from 1, so entry 1 hides position 0. A repeated entry just sets GONE
        // again.
        for (Integer pos : positions) {
            if (pos - 1 == position) {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @NonNull
    @Override
    public FragmentGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                Utils.getLayoutByName(context, "hxg_item_fragment"),
                parent,
                false
        );
        return new FragmentGridHolder(view);
    }

    static class FragmentGridHolder extends RecyclerView.ViewHolder {

        public FragmentGridHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

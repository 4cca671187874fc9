/*
 * Shows a puzzle-piece prize: the prize image, a message naming the prize and the number of the
 * won piece, and a grid of all the pieces. The grid is built by FragmentGridAdapter from a
 * one-item list that holds the won piece number. The fluent setters fill the fields that the base
 * class's initView reads, so they must all be called before show. The subtitle shows how many
 * draws are left today.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.minigame.adapter.FragmentGridAdapter;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;

public class GridPrizeDialog extends BaseLuckyDialog {

    private String prizeName;
    private String imageUrl;
    private int totalPieces;
    private int luckyNumber;
    /**
     * Defaults to 0, so without setRemainingTimes the subtitle reports zero draws left.
     */
    private int remainingTimes = 0;

    public GridPrizeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return "再抽一次";
    }

    @Override
    protected String getTitle() {
        return "中奖啦";
    }

    @Override
    protected String getSubtitle() {
        return "今日还可抽" + remainingTimes + "次";
    }

    @Override
    protected void bindContent(View containerView) {
        ImageView icon = containerView.findViewById(Utils.getIdByName(context, "iv_prize_icon"));
        final RecyclerView content = containerView.findViewById(Utils.getIdByName(context, "rv_fragment"));
        // The same drawable is passed for both of the last two image arguments.
        HXGameSDK.getGameImageLoader().loadImage(context, imageUrl, icon,
                Utils.getDrawableByName(context, "hxg_bg_item_lucky"), Utils.getDrawableByName(context, "hxg_bg_item_lucky"));
        TextView winning = containerView.findViewById(Utils.getIdByName(context, "tv_winning"));
        // prizeName is inserted into the HTML as-is; a null name shows as the text null.
        winning.setText(Html.fromHtml("恭喜你获得 " + this.prizeName + "<br/><font color=\"#ff2a2a\">" + luckyNumber + "号碎片</font>"));
        ArrayList<Integer> data = new ArrayList<>();
        data.add(luckyNumber);
        // Picks the smallest column count whose square holds every piece: 9 pieces give 3 columns,
        // and 10 give ceil(3.16) = 4. totalPieces must be positive, because 0 gives zero columns,
        // which GridLayoutManager rejects.
        int columnCount = (int) Math.ceil(Math.sqrt(totalPieces));
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
        content.setLayoutManager(layoutManager);
        // The adapter gets the layout manager and the total piece count together with the list
        // that holds only the won number.
        content.setAdapter(new FragmentGridAdapter(context, data, layoutManager, totalPieces));
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_type4"), null);
    }

    public GridPrizeDialog setLuckyNumber(int luckyNumber) {
        this.luckyNumber = luckyNumber;
        return this;
    }

    public GridPrizeDialog setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        return this;
    }

    public GridPrizeDialog setRemainingTimes(int count) {
        this.remainingTimes = count;
        return this;
    }

    public GridPrizeDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public GridPrizeDialog setTotalPieces(int totalPieces) {
        this.totalPieces = totalPieces;
        return this;
    }

    public GridPrizeDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getMarginBottom() {
        // Converted from dp so the button margins scale with density; for example, 60dp at density
        // 2.0 is 120 px.
        return dpToPx(16);
    }

    @Override
    protected int getMarginLeft() {
        return dpToPx(60);
    }

    @Override
    protected int getMarginRight() {
        return dpToPx(60);
    }

    @Override
    protected int getMarginTop() {
        return dpToPx(16);
    }

    @Override
    protected int getTextColor() {
        // Resolves the named color resource to an ARGB int for the subtitle text.
        return getContext().getResources().getColor(Utils.getColorByName(context, "hxg_color_999"));
    }
}

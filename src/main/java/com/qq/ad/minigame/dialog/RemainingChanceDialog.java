/*
 * Announces a won prize and shows the number of draws left today as the subtitle. The confirm
 * label depends on whether ads are enabled when the view is built. What confirm then does is
 * decided entirely by the DialogListener.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.Utils;

public class RemainingChanceDialog extends BaseLuckyDialog {

    /**
     * Defaults to 0 when setRemainingTimes is not called before show.
     */
    private int remainingTimes = 0;
    private String prizeName;

    public RemainingChanceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        // Read only once, in initView, so a later change to the ad setting does not update the
        // label of a dialog that has already been created.
        return HXADConfig.isAdOpen() ? "翻3~20倍领取" : "再抽一次";
    }

    @Override
    protected String getSubtitle() {
        return "今日还可抽" + remainingTimes + "次";
    }

    @Override
    protected String getTitle() {
        return "中奖啦";
    }

    @Override
    protected void bindContent(View containerView) {
        TextView winning = containerView.findViewById(Utils.getIdByName(context, "tv_winning"));
        // prizeName goes into the HTML unchanged; if it is never set, the text null appears.
        winning.setText(Html.fromHtml("恭喜你获得<font color=\"#ff2a2a\">" + prizeName + "</font>"));
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_type3"), null);
    }

    public RemainingChanceDialog setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        return this;
    }

    public RemainingChanceDialog setRemainingTimes(int count) {
        this.remainingTimes = count;
        return this;
    }

    public RemainingChanceDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getMarginBottom() {
        // Converted from dp, matching the other prize dialogs; for example, 16dp at density 3.0
        // gives 48 px.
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
        return getContext().getResources().getColor(Utils.getColorByName(context, "hxg_color_999"));
    }
}

/*
 * Announces a won prize and collects a free-text remark from the user. The caller sets the prize
 * name and a listener through the chained setters. bindContent places the name inside an HTML
 * sentence and keeps the remark field, which getRemark reads back. The class does not override
 * onConfirm or onCancel, so what happens on submit is left to the base class and the listener.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

public class WinningRemarkDialog extends BaseLuckyDialog {
    private String prizeName;
    /**
     * Null until bindContent runs; getRemark depends on it.
     */
    private EditText remarkInput;

    public WinningRemarkDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getTextColor() {
        // The text colour comes from a colour resource resolved by name, not a fixed value like
        // the other dialogs here.
        return getContext().getResources().getColor(Utils.getColorByName(context,"hxg_color_999"));
    }

    @Override
    protected String getButtonText() {
        return "立即提交";
    }

    @Override
    protected int getMarginBottom() {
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
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_lucky_type5"), null);
    }

    @Override
    protected String getTitle() {
        return "中奖啦";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    public String getRemark(){
        // Returns the remark as typed; an empty string if nothing was entered.
        return remarkInput.getText().toString();
    }

    @Override
    protected void bindContent(View contentView) {
        TextView tvWinning = contentView.findViewById(Utils.getIdByName(context,"tv_winning"));
        remarkInput = contentView.findViewById(Utils.getIdByName(context,"et_remark"));
        // The prize name is inserted into the markup as given and shown in the font colour; a null
        // name would appear as the text "null".
        String text = "恭喜你获得<font color=\"#ff2a2a\">" + prizeName + "</font>，请填写详细信息";
        tvWinning.setText(Html.fromHtml(text));
    }

    public WinningRemarkDialog setPrizeName(String prizeName){
        this.prizeName = prizeName;
        return this;
    }

    /**
     * Assigns the inherited listener and returns this for chaining.
     */
    public WinningRemarkDialog setCallback(DialogListener listener) {
        this.listener = listener;
        return this;
    }
}

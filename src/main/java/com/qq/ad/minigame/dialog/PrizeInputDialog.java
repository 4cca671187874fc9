/*
 * Asks a winner to enter details after a prize draw, reusing the BaseLuckyDialog frame with a
 * fixed title and submit button. bindContent writes the message with the prize text in red and
 * keeps the input field for getInputText to read. So setPrizeText must be called before the
 * content is bound, and getInputText only after it.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.minigame.R;
import com.qq.e.o.utils.Utils;

public class PrizeInputDialog extends BaseLuckyDialog{


    private String prizeText;
    private EditText phoneInput;

    public PrizeInputDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "中奖啦";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected String getButtonText() {
        return "立即提交";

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
    protected int getMarginBottom() {
        return dpToPx(16);
    }

    @Override
    protected int getTextColor() {
        return getContext().getResources().getColor(Utils.getColorByName(context,"hxg_color_999"));
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_type1"), null);
    }

    public String getInputText() {
        return phoneInput.getText().toString();
    }

    @Override
    protected void bindContent(View view) {
        // Ids come from the compiled R class here, unlike the name lookups through Utils used in
        // the other dialogs.
        TextView tvWinning = view.findViewById(R.id.tv_winning);
        phoneInput = view.findViewById(R.id.et_phone);
        // A null prizeText is concatenated as the word null.
        tvWinning.setText(Html.fromHtml("恭喜你获得<font color=\"#ff2a2a\">" + prizeText + "</font>，请填写详细信息"));
    }

    public PrizeInputDialog setPrizeText(String prizeText) {
        this.prizeText = prizeText;
        return this;
    }

    /**
     * Stores into the inherited listener field and returns this for chaining.
     */
    public PrizeInputDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }
}

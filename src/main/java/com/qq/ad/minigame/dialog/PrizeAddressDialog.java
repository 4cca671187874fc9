/*
 * Tells the user which prize they won and collects a recipient name, phone number and delivery
 * address in three input fields. The dialog only exposes the raw field text through getName,
 * getPhone and getAddress. Reading and sending those values is left to the DialogListener, which
 * receives this dialog in onConfirmed. The prize name must be set before show, since bindContent
 * reads it once.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

public class PrizeAddressDialog extends BaseLuckyDialog {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;

    private String prizeName;

    public PrizeAddressDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Works only after the dialog has been shown, because the inputs are bound in bindContent
     * during onCreate. The text is returned untrimmed.
     */
    public String getAddress() {
        return addressInput.getText().toString();
    }

    public String getName() {
        return nameInput.getText().toString();
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    protected String getButtonText() {
        return "立即提交";
    }

    @Override
    protected String getSubtitle() {
        // An empty subtitle makes the base class hide the subtitle view, so the color from
        // getTextColor has no visible effect.
        return "";
    }

    @Override
    protected String getTitle() {
        return "中奖啦";
    }

    @Override
    protected void bindContent(View containerView) {
        TextView winning = containerView.findViewById(Utils.getIdByName(context, "tv_winning"));
        nameInput = containerView.findViewById(Utils.getIdByName(context, "et_name"));
        phoneInput = containerView.findViewById(Utils.getIdByName(context, "et_phone"));
        addressInput = containerView.findViewById(Utils.getIdByName(context, "et_address"));
        // A null prizeName shows as the text null inside the highlighted span.
        winning.setText(Html.fromHtml("恭喜你获得<font color=\"#ff2a2a\">" + prizeName + "</font>，请填写详细信息"));
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_type2"), null);
    }

    public PrizeAddressDialog setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        return this;
    }

    public PrizeAddressDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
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
    protected int getTextColor() {
        return getContext().getResources().getColor(Utils.getColorByName(context, "hxg_color_999"));
    }
}

/*
 * Shows a coin amount and a goods name and collects a phone number. It neither validates nor sends
 * anything itself. Unlike PhoneExchangeDialog, it has no goods id and does not override onConfirm
 * or onCancel. The caller reacts through the listener set by setCallback and reads the typed
 * number with getPhone.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

public class PrizeExchangeDialog extends BaseLuckyDialog {

    /**
     * Both display values are copied into the view once, during bindContent.
     */
    private double coinAmount;
    private String goodsName;
    private EditText phoneInput;

    public PrizeExchangeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return "确认充值";
    }

    @Override
    protected String getTitle() {
        return "奖品兑换";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected int getMarginBottom() {
        return dpToPx(8);
    }

    @Override
    protected int getMarginLeft() {
        return dpToPx(24);
    }

    @Override
    protected int getMarginRight() {
        return dpToPx(24);
    }

    @Override
    protected int getMarginTop() {
        return dpToPx(8);
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_lucky_exchange_type1"), null);
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    /**
     * Returns the text as typed, with no validation. It needs bindContent to have run, since
     * phoneInput is null before then.
     */
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    protected void bindContent(View contentView) {
        phoneInput = contentView.findViewById(Utils.getIdByName(context,"et_phone"));
        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context,"tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context,"tvGoodNameValue"));
        tvCurrencyValue.setText(Utils.formatDouble(coinAmount));
        tvGoodNameValue.setText(goodsName);
    }

    public PrizeExchangeDialog setCoinAmount(double coinAmount){
        this.coinAmount = coinAmount;
        return this;
    }

    public PrizeExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    /**
     * Stores the inherited listener and returns this, so it chains with the other setters.
     */
    public PrizeExchangeDialog setCallback(DialogListener listener) {
        this.listener = listener;
        return this;
    }
}

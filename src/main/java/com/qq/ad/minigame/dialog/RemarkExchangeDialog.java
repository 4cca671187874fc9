/*
 * The remark version of the prize-exchange dialog: it shows a goods name and price and one
 * free-text remark field. Unlike GoodsExchangeDialog it makes no network call and does not
 * override onConfirm. The caller sets price, name and listener before binding, then reads the
 * remark through getRemark.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

/**
 * 奖品兑换：填写备注信息
 */
public class RemarkExchangeDialog extends BaseLuckyDialog {
    /**
     * Assigned in bindContent, so getRemark can only be called once the content view is bound.
     */
    private EditText remark;
    private double price;
    private String goodsName;

    public RemarkExchangeDialog(@NonNull Context context) {
        super(context);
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
        LayoutInflater inflater = getLayoutInflater();
        // The layout is looked up by resource name at runtime, so a layout with this name must
        // exist in the app's resources.
        return inflater.inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_exchange_type3"), null);
    }

    public String getRemark() {
        return remark.getText().toString();
    }

    @Override
    protected void bindContent(View contentView) {
        remark = contentView.findViewById(Utils.getIdByName(context, "et_remark"));

        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context, "tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context, "tvGoodNameValue"));
        // Price and name are copied into the labels once at bind time; setters called later do not
        // refresh them.
        tvCurrencyValue.setText(Utils.formatDouble(price));
        tvGoodNameValue.setText(goodsName);

    }

    public RemarkExchangeDialog setPrice(double price) {
        this.price = price;
        return this;
    }

    public RemarkExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    /**
     * Stores the inherited listener, through which the base dialog presumably reports confirm and
     * cancel; returns this for chaining.
     */
    public RemarkExchangeDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    @Override
    protected String getButtonText() {
        return "立即提交";
    }

    @Override
    protected String getTitle() {
        return "奖品兑换";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }
}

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
 * 奖品兑换：填写姓名、电话和地址
 */
public class LuckyAddressExchangeDialog extends BaseLuckyDialog {

    /**
     * All three are assigned only in bindContent; the getters read them directly, so they work
     * only after binding.
     */
    private EditText name, phone, address;
    private double price;
    private String goodsName;


    public LuckyAddressExchangeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the raw text with no trimming or format check, and the same holds for getAddress and
     * getName.
     */
    public String getPhone() {
        return phone.getText().toString();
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
        return inflater.inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_exchange_type2"), null);
    }


    public String getAddress() {
        return address.getText().toString();
    }

    public String getName() {
        return name.getText().toString();
    }


    @Override
    protected void bindContent(View contentView) {
        name = contentView.findViewById(Utils.getIdByName(context, "et_name"));
        phone = contentView.findViewById(Utils.getIdByName(context, "et_phone"));
        address = contentView.findViewById(Utils.getIdByName(context, "et_address"));
        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context, "tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context, "tvGoodNameValue"));
        // Shows 0.0 through formatDouble if setPrice was not called first.
        tvCurrencyValue.setText(Utils.formatDouble(price));
        tvGoodNameValue.setText(goodsName);
    }

    public LuckyAddressExchangeDialog setPrice(double price) {
        this.price = price;
        return this;
    }

    public LuckyAddressExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    /**
     * Writes the listener field inherited from BaseLuckyDialog and returns this, so it can be
     * chained with the other setters.
     */
    public LuckyAddressExchangeDialog setListener(DialogListener listener) {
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

/*
 * Collects a contact name, phone number and delivery address for a goods exchange and sends them
 * to the server. Callers supply the coin amount, goods name and goods id through the chained
 * setters. bindContent keeps the three input fields and writes the amount and goods name into the
 * inflated layout. onConfirm validates the inputs in order, then calls submitExchange to build a
 * GameExchangeReq and send it through HXGameHttpUtil, and then closes the dialog. The outcome of
 * the request is reported only as a toast from its callback.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameExchangeReq;
import com.qq.e.o.minigame.data.api.GameExchangeResp;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

public class AddressExchangeDialog extends BaseLuckyDialog {

    /**
     * Display values: bindContent reads them once, so a setter called after the view is bound does
     * not change the shown text.
     */
    private double coinAmount;
    private String goodsName;
    /**
     * Sent as the goods id of the request; stays 0 if setGoodsId is never called.
     */
    private int goodsId;
    /**
     * The input fields are null until bindContent runs, so getName, getPhone and getAddress need
     * the content to be bound first.
     */
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;

    /**
     * Fills the request with terminal info, a stored user id, the goods id, the three inputs
     * exactly as typed (not trimmed), and the SDK-wide media user id and extra.
     */
    private void submitExchange() {
        GameExchangeReq req = new GameExchangeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        // The user id is read through Utils.getString under a fixed key string that is passed as
        // it stands.
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setGoodsId(goodsId);
        req.setContactName(getName());
        req.setContactPhone(getPhone());
        req.setContactAddress(getAddress());
        req.setMediaUserId(HXGameSDK.mediaUserId);
        req.setExtra(HXGameSDK.extra);
        HXGameHttpUtil.sendGameExchangeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String data) {
                // A null result from parseObject falls through to the generic failure toast.
                GameExchangeResp resp = JsonUtil.parseObject(data, GameExchangeResp.class);
                if (null != resp) {
                    // Error code 0 is the only success case; it also overwrites the SDK-wide
                    // goldNumber with the balance returned by the server.
                    if (resp.getErrorCode() == 0) {
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        ToastUtil.showShort(context, "兑换成功");
                    } else {
                        ToastUtil.showShort(context, "兑换失败: " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "兑换失败");
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                // A transport failure shows the throwable's message after the failure prefix.
                ToastUtil.showShort(context, "兑换失败: " + e.getMessage());
            }
        });
    }

    public AddressExchangeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return "立即提交";
    }

    @Override
    protected String getTitle() {
        return "商品兑换";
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
    public void onCancel() {
        super.onCancel();
        dismiss();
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
    public void onConfirm() {
        super.onConfirm();
        if (getName().isEmpty()) {
            Toast.makeText(getContext(), "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!GameHelper.isValidPhone(getPhone())) {
            Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getAddress().isEmpty()) {
            Toast.makeText(getContext(), "请输入您的收货地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is dismissed as soon as submitExchange returns; it does not wait for the
        // server's answer.
        submitExchange();

        dismiss();
    }

    @Override
    protected View createContentView() {
        // The layout is resolved by name at runtime and inflated with no parent view.
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_exchange_type2"), null);
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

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
    protected void bindContent(View contentView) {
        // View ids are looked up by name, so the layout must define these exact ids.
        nameInput = contentView.findViewById(Utils.getIdByName(context,"et_name"));
        phoneInput = contentView.findViewById(Utils.getIdByName(context,"et_phone"));
        addressInput = contentView.findViewById(Utils.getIdByName(context,"et_address"));

        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context,"tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context,"tvGoodNameValue"));
        tvCurrencyValue.setText(Utils.formatDouble(coinAmount));
        tvGoodNameValue.setText(goodsName);
    }

    public AddressExchangeDialog setCoinAmount(double coinAmount) {
        this.coinAmount = coinAmount;
        return this;
    }

    public AddressExchangeDialog setGoodsId(int goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public AddressExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }
}

/*
 * Collects a phone number for a goods exchange and sends it to the server together with the goods
 * id. The setters store the coin amount, goods name and id. bindContent keeps the phone field and
 * shows the amount and goods name. onConfirm validates the phone, calls submitExchange to send a
 * GameExchangeReq through HXGameHttpUtil, and closes. The server's answer appears only as a toast.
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

public class PhoneExchangeDialog extends BaseLuckyDialog {

    /**
     * Read once in bindContent; setting it after binding does not refresh the view.
     */
    private double coinAmount;
    private String goodsName;
    /**
     * Sent as the goods id of the request; 0 if never set.
     */
    private int goodsId;
    private EditText phoneInput;

    /**
     * Builds the same kind of request as the address form, but the only contact data is the phone
     * number; name and address are never set.
     */
    private void submitExchange() {
        GameExchangeReq req = new GameExchangeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setGoodsId(goodsId);
        req.setContactPhone(getPhone());
        req.setMediaUserId(HXGameSDK.mediaUserId);
        req.setExtra(HXGameSDK.extra);
        HXGameHttpUtil.sendGameExchangeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String data) {
                // A null parse result leads to the generic failure toast in the else branch.
                GameExchangeResp resp = JsonUtil.parseObject(data, GameExchangeResp.class);
                if (null != resp) {
                    // Only error code 0 counts as success; on success the SDK-wide goldNumber is
                    // replaced with the server's value.
                    if (resp.getErrorCode() == 0) {
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        ToastUtil.showShort(context, "兑换成功");
                    } else {
                        // A non-zero code shows the server's error message after the failure
                        // prefix.
                        ToastUtil.showShort(context, "兑换失败: " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "兑换失败");
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                // A network-level failure reports the throwable's message.
                ToastUtil.showShort(context, "兑换失败: " + e.getMessage());
            }
        });
    }

    public PhoneExchangeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return "确认充值";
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
        // An invalid number shows a toast and returns, leaving the dialog open so the user can
        // retype; the test itself is GameHelper.isValidPhone.
        if (!GameHelper.isValidPhone(getPhone())) {
            Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        submitExchange();
        // Closes right after submitExchange returns, without waiting for the response.
        dismiss();
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_exchange_type1"), null);
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    /**
     * phoneInput is set only in bindContent, so this must not be called before the content is
     * bound.
     */
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    protected void bindContent(View contentView) {
        // Ids are resolved by name from the type1 exchange layout.
        phoneInput = contentView.findViewById(Utils.getIdByName(context,"et_phone"));
        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context,"tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context,"tvGoodNameValue"));
        tvCurrencyValue.setText(Utils.formatDouble(coinAmount));
        tvGoodNameValue.setText(goodsName);
    }

    public PhoneExchangeDialog setCoinAmount(double coinAmount) {
        this.coinAmount = coinAmount;
        return this;
    }

    public PhoneExchangeDialog setGoodsId(int goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public PhoneExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }
}

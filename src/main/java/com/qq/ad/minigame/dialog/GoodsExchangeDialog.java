/*
 * A goods-exchange dialog that shows a goods name and price, collects one contact remark, and on
 * confirm sends an exchange request to the game server. The caller chains setPrice, setGoodsName
 * and setGoodsId before the content is bound, because bindContent reads price and goodsName and
 * submitExchange reads goodsId. onConfirm checks the remark, calls submitExchange, and closes the
 * dialog at once. The server's answer arrives later and is reported only by toast. On success it
 * also overwrites the SDK-wide gold balance.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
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
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

public class GoodsExchangeDialog extends BaseLuckyDialog {
    /**
     * Bound in bindContent; getRemark dereferences it, so it can only be called after the content
     * view has been bound.
     */
    private EditText remark;
    /**
     * Only displayed, formatted by Utils.formatDouble; stays 0.0 if setPrice is never called.
     */
    private double price;
    private String goodsName;
    /**
     * Only sent in the request, never shown; stays 0 if setGoodsId is never called.
     */
    private int goodsId;

    public GoodsExchangeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The request combines device terminal info, the locally stored user id, the chosen goods id,
     * the typed remark, and the SDK-wide mediaUserId and extra. The call does not wait for the
     * server, and the dialog may already be dismissed when the callback runs, so results go
     * through the saved context as toasts rather than through the dialog.
     */
    private void submitExchange() {
        GameExchangeReq req = new GameExchangeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        // The user id is read from local storage under this fixed key, exactly as written.
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setGoodsId(goodsId);
        req.setContactRemark(getRemark());
        req.setMediaUserId(HXGameSDK.mediaUserId);
        req.setExtra(HXGameSDK.extra);
        HXGameHttpUtil.sendGameExchangeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int requestCode, Throwable throwable) {
                ToastUtil.showShort(context, "兑换失败: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int requestCode, String responseStr) {
                // A response that cannot be parsed into GameExchangeResp gives null and falls to
                // the generic failure toast in the last branch.
                GameExchangeResp response = JsonUtil.parseObject(responseStr, GameExchangeResp.class);
                if (response != null) {
                    // Only an error code of 0 counts as success, and only then is
                    // HXGameSDK.goldNumber replaced with the balance the server returns.
                    if (response.getErrorCode() == 0) {
                        HXGameSDK.goldNumber = response.getGoldNumber();
                        ToastUtil.showShort(context, "兑换成功");
                    } else {
                        ToastUtil.showShort(context, "兑换失败: " + response.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(context, "兑换失败");
                }
            }
        });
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
        // Only isEmpty is checked, so a remark of spaces passes. With an empty remark the dialog
        // stays open with a prompt and nothing is sent.
        if (!getRemark().isEmpty()) {
            // The request is started before dismiss, so dismissing does not cancel it.
            submitExchange();
            dismiss();
        } else {
            Toast.makeText(getContext(), "请输入您的收货信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = getLayoutInflater();
        return inflater.inflate(Utils.getLayoutByName(context, "hxg_dialog_exchange_type3"), null);
    }

    public String getRemark() {
        return remark.getText().toString();
    }

    @Override
    protected void bindContent(View contentView) {
        remark = contentView.findViewById(Utils.getIdByName(context, "et_remark"));

        TextView tvCurrencyValue = contentView.findViewById(Utils.getIdByName(context, "tvCurrencyValue"));
        TextView tvGoodNameValue = contentView.findViewById(Utils.getIdByName(context, "tvGoodNameValue"));
        tvCurrencyValue.setText(Utils.formatDouble(price));
        tvGoodNameValue.setText(goodsName);

    }

    public GoodsExchangeDialog setPrice(double price) {
        this.price = price;
        return this;
    }

    public GoodsExchangeDialog setGoodsId(int goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public GoodsExchangeDialog setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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
        return "商品兑换";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }
}

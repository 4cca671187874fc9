/*
 * Handles the confirm and cancel buttons of the phone-only dialog opened for prize type 1. On
 * confirm, a valid phone number marks the row as redeemed and calls submitExchange with only the
 * phone. An invalid number shows a toast and keeps the dialog open.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.PrizeExchangeDialog;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.minigame.utils.GameHelper;

import java.util.Locale;

class PhoneConfirmCallback implements BaseLuckyDialog.DialogListener {
    final FragmentClickListener clickListener;
    final PrizeExchangeDialog prizeExchangeDialog;

    PhoneConfirmCallback(FragmentClickListener clickListener, PrizeExchangeDialog prizeExchangeDialog) {
        this.clickListener = clickListener;
        this.prizeExchangeDialog = prizeExchangeDialog;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirmed(Dialog dialog) {
        String phoneString = prizeExchangeDialog.getPhone();
        if (phoneString.isEmpty() || !GameHelper.isValidPhone(phoneString)) {
            ToastUtil.showShort(clickListener.adapter.context, "请输入正确的手机号码");
            return;
        }
        clickListener.holder.exchangeButton.setVisibility(View.GONE);
        String countText = String.format(Locale.getDefault(), "已收集碎片：<font color=\"#1166FF\">%d</font>/%d", 0, clickListener.fragment.getCountFragmentNumber());
        clickListener.holder.fragmentCount.setText(Html.fromHtml(countText));
        // Name, address and remark are passed as empty strings, which submitExchange treats as not
        // given and leaves unset on the request.
        clickListener.adapter.submitExchange(clickListener.prizeId, phoneString, "", "", "");
        dialog.dismiss();
    }
}

/*
 * Handles the confirm and cancel buttons of the name, phone and address dialog that
 * FragmentClickListener opens for prize type 2. On confirm it reads the three fields and checks
 * them in order. Only when all of them pass does it mark the row as redeemed and call the
 * adapter's submitExchange with the name, phone and address and an empty remark.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.qq.ad.minigame.dialog.LuckyAddressExchangeDialog;
import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.ToastUtil;

import java.util.Locale;

class ContactConfirmCallback implements BaseLuckyDialog.DialogListener {
    final FragmentClickListener clickListener;
    final LuckyAddressExchangeDialog addressExchangeDialog;

    ContactConfirmCallback(FragmentClickListener clickListener, LuckyAddressExchangeDialog addressExchangeDialog) {
        this.clickListener = clickListener;
        this.addressExchangeDialog = addressExchangeDialog;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirmed(Dialog dialog) {
        String nameString = addressExchangeDialog.getName();
        String phoneString = addressExchangeDialog.getPhone();
        String address = addressExchangeDialog.getAddress();
        // Each failed check shows a toast and returns without dismissing, so the dialog stays open
        // with its input for correction. Only the first failing field is reported.
        if (nameString.isEmpty()) {
            ToastUtil.showShort(clickListener.adapter.context, "请输入您的姓名");
            return;
        }
        // A phone number must be non-empty and also accepted by GameHelper.isValidPhone.
        if (phoneString.isEmpty() || !GameHelper.isValidPhone(phoneString)) {
            ToastUtil.showShort(clickListener.adapter.context, "请输入正确的手机号码");
            return;
        }
        if (address.isEmpty()) {
            ToastUtil.showShort(clickListener.adapter.context, "请输入您的收货地址");
            return;
        }
        // 网络请求
        clickListener.holder.exchangeButton.setVisibility(View.GONE);
        // The row switches to show 0 of the total before any server reply arrives; for example, a
        // 10-fragment prize then reads 0/10.
        String countText = String.format(Locale.getDefault(), "已收集碎片：<font color=\"#1166FF\">%d</font>/%d", 0, clickListener.fragment.getCountFragmentNumber());
        clickListener.holder.fragmentCount.setText(Html.fromHtml(countText));
        clickListener.adapter.submitExchange(clickListener.prizeId, phoneString, nameString, address, "");
        dialog.dismiss();
    }
}

/*
 * Handles the confirm and cancel buttons of the free-text remark dialog opened for prize type 5. A
 * non-empty remark marks the row as redeemed and calls submitExchange with only that remark. An
 * empty remark shows a toast and leaves the dialog open.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.RemarkExchangeDialog;
import com.qq.e.o.utils.ToastUtil;

import java.util.Locale;

class RemarkConfirmCallback implements BaseLuckyDialog.DialogListener {
    final FragmentClickListener clickListener;
    final RemarkExchangeDialog remarkExchangeDialog;

    RemarkConfirmCallback(FragmentClickListener clickListener, RemarkExchangeDialog remarkExchangeDialog) {
        this.clickListener = clickListener;
        this.remarkExchangeDialog = remarkExchangeDialog;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirmed(Dialog dialog) {
        String contactRemark = remarkExchangeDialog.getRemark();
        if (contactRemark.isEmpty()) {
            ToastUtil.showShort(clickListener.adapter.context, "请输入收货信息");
            return;
        }
        clickListener.holder.exchangeButton.setVisibility(View.GONE);
        String countText = String.format(Locale.getDefault(), "已收集碎片：<font color=\"#1166FF\">%d</font>/%d", 0, clickListener.fragment.getCountFragmentNumber());
        clickListener.holder.fragmentCount.setText(Html.fromHtml(countText));
        // Phone, name and address go as empty strings, so submitExchange leaves them off the
        // request.
        clickListener.adapter.submitExchange(clickListener.prizeId, "", "", "", contactRemark);
        dialog.dismiss();
    }
}

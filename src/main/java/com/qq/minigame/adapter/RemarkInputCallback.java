/*
 * Handles the remark dialog for prize type 5. Cancel closes the dialog. Confirm sends an exchange
 * request carrying only the remark when it is non-empty. An empty remark shows a toast asking for
 * delivery information and keeps the dialog open.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;

import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.WinningRemarkDialog;
import com.qq.e.o.utils.ToastUtil;

class RemarkInputCallback implements BaseLuckyDialog.DialogListener {
        final RecordClickListener clickListener;
        final WinningRemarkDialog winningRemarkDialog;

        RemarkInputCallback(RecordClickListener clickListener, WinningRemarkDialog winningRemarkDialog) {
            this.clickListener = clickListener;
            this.winningRemarkDialog = winningRemarkDialog;
        }


        @Override
        public void onCancelled(Dialog dialog) {
            //取消兑换
            dialog.dismiss();
        }

        @Override
        public void onConfirmed(Dialog dialog) {
            String remark = winningRemarkDialog.getRemark();
            if(remark.isEmpty()){
                ToastUtil.showShort(clickListener.adapter.context, "请输入您的收货信息");
            }else {
                // Phone, name and address are passed empty, so sendExchangeRequest leaves them out
                // of the request.
                clickListener.adapter.sendExchangeRequest(clickListener.recordId, "","","", remark);
                dialog.dismiss();
            }
        }
    }

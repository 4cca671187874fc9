/*
 * Handles the phone dialog for prize type 1. Cancel closes the dialog. Confirm sends an exchange
 * request containing only the phone number, provided it is non-empty and passes
 * GameHelper.isValidPhone. Otherwise a toast asks for a valid number and the dialog stays open.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;

import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.ToastUtil;

class PhoneInputCallback implements BaseLuckyDialog.DialogListener {
        final RecordClickListener clickListener;
        final PrizeInputDialog prizeInputDialog;

        PhoneInputCallback(RecordClickListener clickListener, PrizeInputDialog prizeInputDialog) {
            this.clickListener = clickListener;
            this.prizeInputDialog = prizeInputDialog;
        }

        @Override
        public void onCancelled(Dialog dialog) {
            //取消兑换
            dialog.dismiss();
        }

        @Override
        public void onConfirmed(Dialog dialog) {
            String phone = prizeInputDialog.getInputText();
            if(!phone.isEmpty() && GameHelper.isValidPhone(phone)){
                // Name, address and remark are passed as empty strings, which sendExchangeRequest
                // leaves out of the request.
                clickListener.adapter.sendExchangeRequest(clickListener.recordId, phone, "","","");
                dialog.dismiss();
            }else {
                ToastUtil.showShort(clickListener.adapter.context, "请输入正确的手机号码");
            }
        }
    }

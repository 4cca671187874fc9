/*
 * Handles the address dialog for prize type 2. Cancel only closes the dialog. Confirm checks name,
 * phone and address in that order, and asks the adapter to send an exchange request only when all
 * three pass. When a check fails, a toast names the first bad field and the dialog stays open for
 * correction.
 */
package com.qq.minigame.adapter;

import android.app.Dialog;

import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.PrizeAddressDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.ToastUtil;

class ContactInputCallback implements BaseLuckyDialog.DialogListener {
        final RecordClickListener clickListener;
        final PrizeAddressDialog addressDialog;

        ContactInputCallback(RecordClickListener clickListener, PrizeAddressDialog addressDialog) {
            this.clickListener = clickListener;
            this.addressDialog = addressDialog;
        }


        @Override
        public void onCancelled(Dialog dialog) {
            //取消兑换
            dialog.dismiss();
        }

        @Override
        public void onConfirmed(Dialog dialog) {
            //提交联系方式
            String name = addressDialog.getName();
            String phone = addressDialog.getPhone();
            String address = addressDialog.getAddress();

            // An empty string fails each check, and the phone must also pass
            // GameHelper.isValidPhone. The remark argument is sent empty, so sendExchangeRequest
            // leaves it out.
            if(name.isEmpty()){
                ToastUtil.showShort(clickListener.adapter.context, "请输入您的姓名");
            }else if(phone.isEmpty() || !GameHelper.isValidPhone(phone)){
                ToastUtil.showShort(clickListener.adapter.context, "请输入正确的手机号码");
            }else if(address.isEmpty()){
                ToastUtil.showShort(clickListener.adapter.context, "请输入您的地址");
            }else {
                clickListener.adapter.sendExchangeRequest(clickListener.recordId, phone, name,address,"");
                dialog.dismiss();
            }
        }
    }

/*
 * Opens the exchange dialog that matches a prize's type when a row's exchange button is tapped.
 * The adapter builds one listener per bind, holding that row's holder, its Fragment item and the
 * prize's id, name and fragment total. The confirm callbacks read these package-visible fields to
 * update the row and to call submitExchange. Type 1 asks for a phone number, type 2 for name,
 * phone and address, and type 5 for a remark; any other type opens nothing.
 */
package com.qq.minigame.adapter;

import android.view.View;

import com.qq.e.o.minigame.data.model.Fragment;
import com.qq.ad.minigame.dialog.LuckyAddressExchangeDialog;
import com.qq.ad.minigame.dialog.PrizeExchangeDialog;
import com.qq.ad.minigame.dialog.RemarkExchangeDialog;

class FragmentClickListener implements View.OnClickListener {
    final int prizeType;
    final int countFragmentNumber;
    final PrizeFragmentAdapter adapter;
    final PrizeFragmentAdapter.PrizeViewHolder holder;
    final Fragment fragment;
    final int prizeId;
    final String prizeName;

    FragmentClickListener(PrizeFragmentAdapter adapter, int prizeType, String prizeName, int countFragmentNumber, PrizeFragmentAdapter.PrizeViewHolder holder, Fragment fragment, int prizeId) {
        this.prizeType = prizeType;
        this.adapter = adapter;
        this.countFragmentNumber = countFragmentNumber;
        this.holder = holder;
        this.fragment = fragment;
        this.prizeId = prizeId;
        this.prizeName = prizeName;
    }

    @Override
    public void onClick(View v) {
        if (prizeType == 1) {
            // 手机号码
            PrizeExchangeDialog prizeExchangeDialog = new PrizeExchangeDialog(adapter.context);
            // Each dialog shows the fragment total as the cost, through setCoinAmount here and
            // setPrice in the other branches.
            prizeExchangeDialog.setGoodsName(prizeName).setCoinAmount(countFragmentNumber);
            prizeExchangeDialog.setCallback(new PhoneConfirmCallback(this, prizeExchangeDialog));
            // Non-cancelable, so back presses and taps outside do not close it; the callback's
            // onCancelled or a passing onConfirmed dismisses it.
            prizeExchangeDialog.setCancelable(false);
            prizeExchangeDialog.show();
        } else if (prizeType == 2) {
            // 联系信息
            LuckyAddressExchangeDialog addressExchangeDialog = new LuckyAddressExchangeDialog(adapter.context);
            addressExchangeDialog.setGoodsName(prizeName).setPrice(countFragmentNumber);
            addressExchangeDialog.setListener(new ContactConfirmCallback(this, addressExchangeDialog));
            addressExchangeDialog.setCancelable(false);
            addressExchangeDialog.show();
        } else if (prizeType == 5) {
            // 批注
            RemarkExchangeDialog remarkExchangeDialog = new RemarkExchangeDialog(adapter.context);
            remarkExchangeDialog.setGoodsName(prizeName).setPrice(countFragmentNumber);
            remarkExchangeDialog.setListener(new RemarkConfirmCallback(this, remarkExchangeDialog));
            remarkExchangeDialog.setCancelable(false);
            remarkExchangeDialog.show();
        }
    }

}

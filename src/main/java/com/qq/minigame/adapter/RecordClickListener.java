/*
 * Handles a tap on a lucky record's details button and is created on each bind with that record's
 * state, prize type, name and id. For state 0 it opens an input dialog chosen by prize type and
 * wires it to the matching callback. The callback reads these fields back through this listener to
 * call the adapter's sendExchangeRequest. For any other state it shows the record in a
 * LuckyInfoDialog.
 */
package com.qq.minigame.adapter;

import android.view.View;

import com.qq.e.o.minigame.data.model.LuckyRecord;
import com.qq.ad.minigame.dialog.LuckyInfoDialog;
import com.qq.ad.minigame.dialog.PrizeAddressDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.ad.minigame.dialog.WinningRemarkDialog;

class RecordClickListener implements View.OnClickListener {
        final LuckyRecordAdapter adapter;
        final int state;
        final int prizeType;
        final String prizeName;
        final int recordId;
        final LuckyRecord record;

        RecordClickListener(LuckyRecordAdapter adapter, int state, int prizeType, String prizeName, int recordId, LuckyRecord record) {
            this.adapter = adapter;
            this.state = state;
            this.prizeType = prizeType;
            this.prizeName = prizeName;
            this.recordId = recordId;
            this.record = record;
        }

        @Override
        public void onClick(View view) {
            if(state == 0){
                //兑换
                if(prizeType == 1){
                    PrizeInputDialog prizeInputDialog = new PrizeInputDialog(adapter.context);
                    prizeInputDialog.setPrizeText(prizeName);
                    // Passing this listener lets the callback reach the adapter, its context and
                    // the record id.
                    prizeInputDialog.setListener(new PhoneInputCallback(RecordClickListener.this, prizeInputDialog));
                    // The dialog is non-cancelable, so back and outside taps do not close it; it
                    // closes only through the callback's cancel or a successful confirm.
                    prizeInputDialog.setCancelable(false);
                    prizeInputDialog.show();
                }else if (prizeType == 2) {
                    PrizeAddressDialog addressDialog = new PrizeAddressDialog(adapter.context);
                    addressDialog.setPrizeName(prizeName);
                    addressDialog.setListener(new ContactInputCallback(RecordClickListener.this, addressDialog));
                    addressDialog.setCancelable(false);
                    addressDialog.show();
                }else if (prizeType == 5) {
                    WinningRemarkDialog remarkDialog = new WinningRemarkDialog(adapter.context);
                    remarkDialog.setPrizeName(prizeName);
                    remarkDialog.setCallback(new RemarkInputCallback(RecordClickListener.this, remarkDialog));
                    remarkDialog.setCancelable(false);
                    remarkDialog.show();
                }
            }else {
                // Records whose state is not 0 only display their details, with no input and no
                // request.
                LuckyInfoDialog luckyInfoDialog = new LuckyInfoDialog(adapter.context);
                luckyInfoDialog.setRecord(record);
                luckyInfoDialog.show();
            }
        }
    }

/*
 * Shows one exchange record: its state name becomes the title, and its goods name, creation time,
 * gold amount and remark fill the body. getTitle and bindContent both dereference the record, so
 * setRecord must be called before the dialog builds its title and content. Confirm and cancel both
 * close the dialog after the base handling.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.minigame.data.model.ExchangeRecord;
import com.qq.e.o.utils.Utils;

public class ExchangeRecordDialog extends BaseLuckyDialog {
    /**
     * Null until setRecord is called.
     */
    private ExchangeRecord record;

    public ExchangeRecordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return "我知道了";
    }

    @Override
    protected String getTitle() {
        return record.getStateName();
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
        // A top margin of zero, where the exchange forms use 8.
        return dpToPx(0);
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        dismiss();
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_exchange_info"), null);
    }

    @Override
    protected void bindContent(View contentView) {
        TextView tvGoodsValue = contentView.findViewById(Utils.getIdByName(context,"tvGoodsValue"));
        TextView tvDateValue = contentView.findViewById(Utils.getIdByName(context,"tvDateValue"));
        TextView tvDebrisValue = contentView.findViewById(Utils.getIdByName(context,"tvDebrisValue"));
        TextView tvSystemInfoValue = contentView.findViewById(Utils.getIdByName(context,"tvSystemInfoValue"));

        tvGoodsValue.setText(record.getGoodsName());
        tvDateValue.setText(record.getCreateTime());
        // Only the gold amount is formatted through Utils.formatDouble; the other fields are shown
        // as the record returns them.
        tvDebrisValue.setText(Utils.formatDouble(record.getExchangeGold()));
        tvSystemInfoValue.setText(record.getRemark());
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    public ExchangeRecordDialog setRecord(ExchangeRecord record){
        this.record = record;
        return this;
    }
}

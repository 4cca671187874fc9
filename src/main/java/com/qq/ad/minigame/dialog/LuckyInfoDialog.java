/*
 * Shows the details of one prize record inside the BaseLuckyDialog frame. The title comes from the
 * record's state name, and the body lists the prize, the time, the fragments spent and a remark.
 * setRecord must come first, because getTitle and bindContent dereference record without a null
 * check. Either action runs the base handling and then closes the dialog.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.minigame.data.model.LuckyRecord;
import com.qq.e.o.utils.Utils;

import java.util.Locale;

/**
 * 奖品信息弹框
 */
public class LuckyInfoDialog extends BaseLuckyDialog {

    private LuckyRecord record;

    public LuckyInfoDialog(@NonNull Context context) {
        super(context);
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
    protected String getButtonText() {
        return "我知道了";
    }

    /**
     * Content margins are 24 on each side, 0 above and 8 below, each passed through dpToPx.
     */
    @Override
    protected int getMarginLeft() {
        return dpToPx(24);
    }

    @Override
    protected int getMarginRight() {
        return dpToPx(24);
    }

    @Override
    protected int getMarginTop() {
        return dpToPx(0);
    }

    @Override
    protected int getMarginBottom() {
        return dpToPx(8);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, so the root's layout attributes from the XML are not applied at
        // inflation.
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_lucky_info"), null);
    }

    @Override
    protected void bindContent(View view) {
        TextView tvGoodsValue  = view.findViewById(Utils.getIdByName(context, "tvGoodsValue"));
        TextView tvDateValue = view.findViewById(Utils.getIdByName(context, "tvDateValue"));
        TextView tvDebris = view.findViewById(Utils.getIdByName(context, "tvDebris"));
        TextView tvDebrisValue = view.findViewById(Utils.getIdByName(context, "tvDebrisValue"));
        TextView tvSystemInfoValue = view.findViewById(Utils.getIdByName(context, "tvSystemInfoValue"));

        // A record with zero fragments hides both the label and its value; any other count,
        // negative included, shows them.
        if (record.getConsumeFragmentNumber() == 0) {
            tvDebris.setVisibility(View.GONE);
            tvDebrisValue.setVisibility(View.GONE);
        } else {
            tvDebris.setVisibility(View.VISIBLE);
            tvDebrisValue.setVisibility(View.VISIBLE);
        }

        tvGoodsValue.setText(record.getPrizeName());
        tvDateValue.setText(record.getModifyTime());
        // Formatting with the default locale can render the digits in that locale's numerals.
        tvDebrisValue.setText(String.format(Locale.getDefault(),"%d",record.getConsumeFragmentNumber()));
        tvSystemInfoValue.setText(record.getRemark());
    }

    public LuckyInfoDialog setRecord(LuckyRecord record) {
        this.record = record;
        return this;
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        dismiss();
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        dismiss();
    }
}

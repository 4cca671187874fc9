/*
 * Shows a notice under a fixed title, with message and button text supplied by the caller. The
 * setters only store values, which bindContent and getButtonText read later, so call them before
 * the view is built. setCallback installs the inherited listener. Confirm and cancel both close
 * after the base handling.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

public class InformationDialog extends BaseLuckyDialog {

    /**
     * Null unless setButtonText is called; getButtonText returns it unchanged.
     */
    private String buttonText;
    private String message;

    public InformationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getButtonText() {
        return buttonText;
    }

    @Override
    protected String getTitle() {
        return "温馨提示";
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected int getMarginBottom() {
        // These margins are raw numbers, not passed through dpToPx as in the other dialogs here.
        return 48;
    }

    @Override
    protected int getMarginLeft() {
        return 96;
    }

    @Override
    protected int getMarginRight() {
        return 96;
    }

    @Override
    protected int getMarginTop() {
        return 16;
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    @Override
    protected void bindContent(View contentView) {
        // The message is copied into the view once, at bind time.
        TextView tvCenter = contentView.findViewById(Utils.getIdByName(context,"tv_center"));
        tvCenter.setText(message);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        dismiss();
    }

    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        dismiss();
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context,"hxg_dialog_information"), null);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCallback(DialogListener listener) {
        this.listener = listener;
    }
}

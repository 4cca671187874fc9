/*
 * Shows the sign-in streak, the coins earned, a horizontal row of day items and an optional double
 * button and native ad. The setters store the day count and coin amount. Android calls onCreate
 * when the dialog is first shown, and onCreate runs initViews, which reads those values once, so
 * they must be set before showing. Closing notifies an OnCloseListener if one is present; doubling
 * hands the amount to GameHelper.doubleReward.
 */
package com.qq.ad.minigame.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.minigame.adapter.SignInAdapter;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.Utils;

public class SignInDialog extends Dialog {
    private final Context context;
    /**
     * Both default to 0, so an unset dialog shows a zero streak and zero coins.
     */
    private int signedDays = 0;
    private double coinAmount =0;
    private OnCloseListener listener;

    public SignInDialog(@NonNull Context context) {
        super(context, Utils.getStyleByName(context,"hxg_dialog_custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context,"hxg_dialog_signed"));
        initViews();
    }

    @SuppressLint("SetTextI18n")
    public void initViews() {
        ImageView imgClose = findViewById(Utils.getIdByName(context,"img_close"));
        TextView tvCurrency = findViewById(Utils.getIdByName(context,"tv_get_currency"));
        TextView tvSignedDays = findViewById(Utils.getIdByName(context,"tv_signed_days"));
        RecyclerView rvSigned = findViewById(Utils.getIdByName(context,"rv_signed"));
        TextView tv_double = findViewById(Utils.getIdByName(context,"tv_double"));
        FrameLayout nativeAdContainer = findViewById(Utils.getIdByName(context,"native_container"));
        if (!HXADConfig.isAdOpen()) {
            // When ads are off, the double button is hidden with INVISIBLE, so it keeps its layout
            // space.
            tv_double.setVisibility(View.INVISIBLE);
        }

        tvSignedDays.setText("已连续签到"+ this.signedDays + "天");
        // The amount is wrapped in a font tag so Html.fromHtml colours it; for example, 20 coins
        // render as the label, a tab, then "+" and the formatted 20 in that colour.
        String text = "获得金币\t<font color=\"#ff2a2a\">+" + Utils.formatDouble(coinAmount)+"</font>";
        tvCurrency.setText(Html.fromHtml(text));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSigned.setLayoutManager(linearLayoutManager);
        // The adapter gets the streak length and decides itself how to mark the signed days.
        SignInAdapter adapter = new SignInAdapter(getContext(), this.signedDays);
        rvSigned.setAdapter(adapter);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; dismiss runs whether or not one is set.
                if (listener != null) {
                    listener.onClose(SignInDialog.this);
                }
                dismiss();
            }
        });
        tv_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doubling always uses scene 1 and rule id 0 for sign-in rewards.
                GameHelper.doubleReward(context, 1, coinAmount, 0);
                // This path dismisses without calling the close listener.
                dismiss();
            }
        });

        // The native ad loads only when the leave-game place has an ad type, and the context must
        // be an Activity.
        if(-1 != HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LEAVE_GAME)){
            HXGameManager.getInstance().loadAndShowNativeAD((Activity)context,nativeAdContainer, 306,0,2);
        }
    }

    /**
     * Returns this so the calls can chain before show().
     */
    public SignInDialog setSignedDays(int signedDays){
        this.signedDays=signedDays;
        return this;
    }

    public SignInDialog setCoinAmount(double coinAmount){
        this.coinAmount=coinAmount;
        return this;
    }

    /**
     * Receives the dialog being closed, so the caller can identify which one fired.
     */
    public interface OnCloseListener {
        void onClose(Dialog dialog);
    }

}

/*
 * Shows a reward amount with a pulsing double button, a close label that appears after a delay,
 * and optionally a native ad. The constructor stores the values; onCreate sets the layout and
 * calls initViews, which wires every view. Tapping the double button requests the double and
 * closes; tapping close only closes.
 */
package com.qq.ad.minigame.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.Utils;

/**
 * Standalone dialog that offers to double a reward; scene, amount and rule id are passed unchanged
 * to GameHelper.doubleReward.
 */
public class DoubleRewardDialog extends Dialog {

    /**
     * Kept for resource lookups by name and, in initViews, cast to Activity for the native ad.
     */
    private final Context context;
    private final int scene;
    private final double amount;
    private final int ruleId;

    public DoubleRewardDialog(
            @NonNull Context context,
            int scene,
            double amount,
            int ruleId
    ) {
        // The dialog style is resolved by name, like the layout and ids below.
        super(context, Utils.getStyleByName(context,"hxg_dialog_custom"));
        this.context = context;
        this.scene = scene;
        this.amount = amount;
        this.ruleId = ruleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context,"hxg_dialog_double"));
        initViews();
    }


    @SuppressLint("SetTextI18n")
    public void initViews() {
        TextView tv_reward = findViewById(Utils.getIdByName(context,"tv_reward"));
        ImageView iv_double = findViewById(Utils.getIdByName(context,"iv_double"));
        TextView tv_close = findViewById(Utils.getIdByName(context,"tv_close"));
        FrameLayout nativeAdContainer = findViewById(Utils.getIdByName(context,"native_container"));

        // Shows the formatted amount followed directly by the coin word, with no space between
        // them.
        tv_reward.setText(Utils.formatDouble(amount) + "金币");

        startScaleAnimation(iv_double);
        
        // The close label starts INVISIBLE, so it still takes its layout space. It becomes visible
        // 2000 ms later, posted to the looper of the thread running initViews.
        tv_close.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_close.setVisibility(View.VISIBLE);
            }
        },2000);
        
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The double request is made before dismiss. What happens after the request is left to
        // GameHelper.
        iv_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameHelper.doubleReward(context, scene, amount,ruleId);
                dismiss();
            }
        });

        // A native ad is shown only when the leave-game place has an ad type; the cast requires
        // the context to be an Activity.
        if(-1 != HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LEAVE_GAME)){
            HXGameManager.getInstance().loadAndShowNativeAD((Activity)context,nativeAdContainer, 306,0,2);
        }
    }

    /**
     * Pulses the image around its centre. Each pass lasts 1000 ms and then reverses, so one
     * grow-and-shrink cycle takes 2000 ms and repeats without end.
     */
    private void startScaleAnimation(ImageView target) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.8f, 1f, // 从 0.8 倍缩放到 1 倍
                0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(1000); // 动画持续时间 1秒
        // Holds the starting 0.8 scale before the animation begins.
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        target.startAnimation(scaleAnimation);
    }


}

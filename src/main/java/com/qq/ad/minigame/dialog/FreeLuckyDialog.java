/*
 * Offers one extra lucky-draw chance in return for watching a rewarded video. When no free times
 * remain, or ads are off, it sends the user to the coin task screen instead. The remaining count
 * is read once, in the constructor, from GameHelper. A rewarded claim writes back that count minus
 * one and calls FreeLuckyListener.onClaimed. The context must be an Activity, since it is cast for
 * both ad calls.
 */
package com.qq.ad.minigame.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.minigame.ui.CoinTaskActivity;
import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.minigame.utils.RewardVideoHelper;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.Locale;

public class FreeLuckyDialog extends Dialog {

    /**
     * Set by the video's onReward callback and checked in onFinished; nothing in this class resets
     * it.
     */
    private boolean rewarded; //激励视频是否已发放奖励
    private final Context context;
    /**
     * Snapshot taken at construction; both the label and the click decide from this value rather
     * than a fresh read.
     */
    private final int remainingTimes;
    private final FreeLuckyListener listener;

    public FreeLuckyDialog(@NonNull Context context, FreeLuckyListener listener) {
        super(context, Utils.getStyleByName(context, "hxg_dialog_custom"));
        this.context = context;
        this.remainingTimes = GameHelper.getFreeTimes(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context, "hxg_dialog_free_lucky"));
        initViews();
    }

    @SuppressLint("SetTextI18n")
    public void initViews() {
        final TextView tv_free = findViewById(Utils.getIdByName(context, "tv_free"));
        TextView tv_times = findViewById(Utils.getIdByName(context, "tv_times"));
        FrameLayout nativeAdContainer = findViewById(Utils.getIdByName(context, "native_container"));
        // With ads turned off the dialog falls back to the earn-coins label even if free times
        // remain.
        if (remainingTimes <= 0 || !HXADConfig.isAdOpen()) {
            tv_free.setText("去赚金币");
            tv_times.setVisibility(View.INVISIBLE);
        } else {
            tv_times.setText(String.format(Locale.getDefault(), "今日剩余领取%d次", remainingTimes));
            tv_free.setText("免费领取一次抽奖机会");
        }
        findViewById(Utils.getIdByName(context, "img_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the label choice above, so the click does what the label offered,
                // with the ad setting checked again at click time.
                if (remainingTimes > 0 && HXADConfig.isAdOpen()) {
                    RewardVideoHelper.getInstance().showRewardVideo((Activity) context, new RewardVideoHelper.RewardCallback() {
                        @Override
                        public void onFinished() {
                            if (!rewarded) {
                                ToastUtil.showShort(context, "领取失败: 广告加载失败或未看完广告");
                            } else {
                                // The count is written back from the snapshot, so with 3 left at
                                // construction the stored count becomes 2.
                                GameHelper.setFreeTimes(context, remainingTimes - 1);
                                if (listener != null) {
                                    listener.onClaimed();
                                }
                            }
                        }

                        @Override
                        public void onReward() {
                            rewarded = true;
                        }

                        @Override
                        public void onFailed(int type, AdError error) {

                        }
                    });
                } else {
                    context.startActivity(new Intent(context, CoinTaskActivity.class));
                }
                // Runs right after the video is started, so the video callbacks fire after the
                // dialog is dismissed; they use only the captured context and listener.
                dismiss();
            }
        });
        // The native ad loads only when the leave-game place has an ad type; -1 means none.
        if (-1 != HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LEAVE_GAME)) {
            HXGameManager.getInstance().loadAndShowNativeAD((Activity) context, nativeAdContainer, 306, 0, 2);
        }
    }

    public interface FreeLuckyListener {
        void onClaimed();
    }
}

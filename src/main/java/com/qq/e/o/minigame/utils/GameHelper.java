/*
 * Static helpers for the mini game: phone checks and masking, a stored free count and day, a pulse
 * animation, and reward doubling. Doubling runs in a fixed order. It shows a rewarded video
 * through RewardVideoHelper and records the reward event in the shared static flag. When the ad
 * closes, it sends a double request over HTTP only if that reward was seen. The server's reply
 * updates the SDK-wide gold balance and is reported by toast and, optionally, by a
 * DoubleRewardCallback.
 */
package com.qq.e.o.minigame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameDoubleReq;
import com.qq.e.o.minigame.data.api.GameDoubleResp;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reward flag is static; each double starts it anew, so only a video watched for that double
 * counts.
 */
public class GameHelper {
    /**
     * Set by the ad's reward event and read when the ad closes; being static, it is shared by
     * every doubling in flight.
     */
    private static boolean rewardGranted;

    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits: a listed three-digit prefix followed by eight digits. For
        // example, 13812345678 matches, while 12012345678 does not.
        String regExp = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static String maskPhone(String phone) {
        if (isValidPhone(phone)) {
            // Keeps the first three and last four digits, so 13812345678 becomes 138****5678;
            // input failing isValidPhone gets a fixed five-star string and shows no digits.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return "*****";
    }

    public static int getFreeTimes(Context context) {
        return Utils.getInt(context, "free-times");
    }

    public static String getToday(Context context) {
        return Utils.getString(context, "today");
    }

    public static void setToday(Context context, Date today) {
        // Stored as medium-style date text in the Chinese locale, so a date compared with getToday
        // must be formatted the same way to match.
        Utils.setString(context, "today", DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA).format(today));
    }

    public static void setFreeTimes(Context context, int freeTimes) {
        Utils.setInt(context, "free-times", freeTimes);
    }

    public static void startPulseAnimation(ImageView view) {
        // Scales between 80% and 120% around the view's centre over one second, then reverses and
        // repeats until the animation is cleared.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 缩放动画
        animation.setDuration(1000);
        animation.setFillBefore(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE); // 设置循环次数
        view.startAnimation(animation);
    }

    public static void doubleReward(Context context, int scene, double gold, int ruleId) {
        // Same flow without a listener, so results appear only as toasts.
        doubleRewardWithCallback(context, scene, gold, ruleId, null);
    }

    public static void doubleRewardWithCallback(final Context context, final int scene, final double gold, final int ruleId, final DoubleRewardCallback callback) {
        rewardGranted = false;
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException before any ad is requested.
        RewardVideoHelper.getInstance().showRewardVideo((Activity) context, new RewardVideoHelper.RewardCallback() {
            @Override
            public void onReward() {
                rewardGranted = true;
            }

            // Ad errors give no toast or callback here; failure is reported only from onFinished,
            // when the ad closes without a reward.
            @Override
            public void onFailed(int errCode, AdError error) {
            }

            @Override
            public void onFinished() {
                if (!rewardGranted) {
                    ToastUtil.showShort(context, "翻倍领取失败: 广告加载失败或未看完广告");
                    if (callback != null) {
                        callback.onFailed("广告加载失败或未看完广告");
                    }
                    return;
                }
                GameDoubleReq req = new GameDoubleReq();
                req.setTerminalInfo(TInfoUtil.getTInfo(context));
                req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
                req.setScene(scene);
                req.setGold(gold);
                // A ruleId of 0 means no rule, so the field is left unset in the request.
                if (ruleId != 0) {
                    req.setRuleId(ruleId);
                }
                req.setMediaUserId(HXGameSDK.mediaUserId);
                req.setExtra(HXGameSDK.extra);
                HXGameHttpUtil.sendGameDoubleReq(req, new HttpUtil.HttpUtilCallback() {
                    @Override
                    public void onFailed(int code, Throwable err) {
                        ToastUtil.showShort(context, "翻倍领取失败: " + err.getMessage());
                        if (callback != null) {
                            callback.onFailed(err.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String result) {
                        // A reply that fails to parse gives null and falls to the last branch,
                        // which reports an empty message.
                        GameDoubleResp resp = JsonUtil.parseObject(result, GameDoubleResp.class);
                        if (resp != null) {
                            // Error code 0 is success. The new balance replaces the SDK-wide gold
                            // value and goes to the callback, while the toast shows the doubled
                            // amount: doubleGold 200 with goldNumber 1500 toasts 200 and reports
                            // 1500.
                            if (resp.getErrorCode() == 0) {
                                double total = resp.getDoubleGold();
                                double balance = resp.getGoldNumber();
                                HXGameSDK.goldNumber = balance;
                                if (callback != null) {
                                    callback.onGoldUpdated(balance);
                                }

                                ToastUtil.showShort(context, "成功领取" + Utils.formatDouble(total) + "金币");
                            } else {
                                ToastUtil.showShort(context, "翻倍领取失败: " + resp.getErrorMessage());
                                if (callback != null) {
                                    callback.onFailed(resp.getErrorMessage());
                                }
                            }
                        } else {
                            ToastUtil.showShort(context, "翻倍领取失败");
                            if (callback != null) {
                                callback.onFailed("");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Gets the new total balance on success, or error text, possibly empty, on any failure.
     */
    public interface DoubleRewardCallback {
        void onGoldUpdated(double gold);

        void onFailed(String err);
    }
}

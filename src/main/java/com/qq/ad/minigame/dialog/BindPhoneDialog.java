/*
 * Lets the user log in with a phone number and an SMS code. The get-code button checks the number
 * and requests a verification code, then shows a 60-second countdown on the button before it can
 * be pressed again. The confirm button sends the phone, the code and the user id stored in
 * preferences. On success it writes the returned user id, gold count and phone into HXGameSDK's
 * static fields and stores the user id back under the same key. Confirm and close both dismiss the
 * dialog, and dismissing stops any running countdown and restores the button.
 */
package com.qq.ad.minigame.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.BaseResp;
import com.qq.e.o.minigame.data.api.GameBindPhoneReq;
import com.qq.e.o.minigame.data.api.GameBindPhoneResp;
import com.qq.e.o.minigame.data.api.GameVerifyCodeReq;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.Locale;

public class BindPhoneDialog extends BaseLuckyDialog {

    private EditText codeInput;
    private EditText phoneInput;
    private TextView codeButton;
    /**
     * Non-null only from a successful code request until dismiss clears it.
     */
    private CountDownTimer countDownTimer;

    public BindPhoneDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns raw text; callers trim it before sending.
     */
    private String getCode() {
        return codeInput.getText().toString();
    }

    private String getPhone() {
        return phoneInput.getText().toString();
    }

    /**
     * Disabling first blocks a second request while this one is in flight. Each failure branch
     * below enables the button again; only the success branch leaves it disabled, for the
     * countdown.
     */
    private void requestVerifyCode() {
        codeButton.setEnabled(false);
        final GameVerifyCodeReq req = new GameVerifyCodeReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(getContext()));
        req.setMobile(getPhone().trim());
        HXGameHttpUtil.sendGameVerifyCodeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                codeButton.setEnabled(true);
                ToastUtil.showShort(getContext(), "获取验证码失败: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int code, String data) {
                // A body that fails to parse yields null and is treated as a failure with no
                // server message.
                BaseResp response = JsonUtil.parseObject(data, BaseResp.class);
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        // Runs 60000 ms in total with a tick every 1000 ms; onFinish restores the
                        // label and re-enables the button.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onFinish() {
                                codeButton.setEnabled(true);
                                codeButton.setText("获取验证码");
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division drops the fraction, so 45500 ms left shows 45.
                                codeButton.setText(String.format(Locale.getDefault(), "%d", (int) (millisUntilFinished / 1000)));
                            }
                        }.start();
                    } else {
                        codeButton.setEnabled(true);
                        ToastUtil.showShort(getContext(), "获取验证码失败: " + response.getErrorMessage());
                    }
                } else {
                    codeButton.setEnabled(true);
                    ToastUtil.showShort(getContext(), "获取验证码失败");
                }
            }
        });
    }

    private void bindPhone() {
        final GameBindPhoneReq req = new GameBindPhoneReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(getContext()));
        // The user id is read from preferences under this key, and on success the id returned by
        // the server is written back under the same key.
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setMobile(getPhone().trim());
        req.setCode(getCode().trim());
        // The response arrives after onConfirm has already dismissed the dialog, so the outcome
        // shows only as a toast and in the static SDK fields.
        HXGameHttpUtil.sendGameBindPhoneReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                ToastUtil.showShort(getContext(), "登录失败 :" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int code, String data) {
                GameBindPhoneResp response = JsonUtil.parseObject(data, GameBindPhoneResp.class);
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        // The phone is read again from the input when the response arrives, not
                        // taken from the request that was sent.
                        HXGameSDK.phone = getPhone().trim();
                        HXGameSDK.userId = response.getUserId();
                        Utils.setString(context, "aHhfZ2FtZV91c2VyX2lk", response.getUserId());
                        HXGameSDK.goldNumber = response.getGoldNumber();
                        ToastUtil.showShort(getContext(), "登录成功");
                    } else {
                        ToastUtil.showShort(getContext(), "登录失败: " + response.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(getContext(), "登录失败");
                }
            }
        });
    }

    private void onGetCodeClick() {
        requestVerifyCode();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // cancel stops further ticks but does not call onFinish, so onFinish is called by hand to
        // restore the button label and enabled state. Clearing the field stops a second dismiss
        // from doing this again.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // dismiss is needed here because the base class only runs the hook and the listener; it
        // never closes the dialog itself.
        dismiss();
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // bindPhone only starts the request, so the dialog closes right away without waiting for
        // the reply.
        bindPhone();
        dismiss();
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(Utils.getLayoutByName(context, "hxg_dialog_bind_phone"), null);
    }

    @Override
    protected void bindContent(View containerView) {
        phoneInput = containerView.findViewById(Utils.getIdByName(context, "et_phone"));
        codeInput = containerView.findViewById(Utils.getIdByName(context, "et_code"));
        codeButton = containerView.findViewById(Utils.getIdByName(context, "tv_get_code"));
        codeButton.setEnabled(true);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first so the user gets a different message from the format
                // check done by GameHelper.isValidPhone.
                if (TextUtils.isEmpty(getPhone())) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!GameHelper.isValidPhone(getPhone())) {
                    Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                onGetCodeClick();
            }
        });
    }

    @Override
    protected String getButtonText() {
        return "立即登录";
    }

    @Override
    protected String getTitle() {
        return "登录账号";
    }

    @Override
    protected int getTextColor() {
        // -1 keeps the layout color; the subtitle is hidden anyway because getSubtitle returns an
        // empty string.
        return -1;
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected int getMarginBottom() {
        // These margins are raw pixels, because none of the four getters converts through dpToPx.
        return 36;
    }

    @Override
    protected int getMarginLeft() {
        return 36;
    }

    @Override
    protected int getMarginRight() {
        return 36;
    }

    @Override
    protected int getMarginTop() {
        return 36;
    }
}

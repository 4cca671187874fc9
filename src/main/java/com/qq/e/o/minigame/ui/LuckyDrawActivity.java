/*
 * Runs a prize-wheel screen. Each resume calls loadLuckyConfig, which fills the draw counters,
 * prize list, fragment list, winners list and rule text, then calls bindPrizeData to draw them. A
 * draw goes through startDraw, which may route to a free-chance dialog. requestLuckyDraw pauses
 * the decorative panel spin and disables the start button. When the server returns a prize, the
 * wheel is told where to stop. When the wheel's rotation ends, the button is re-enabled and a
 * dialog chosen by prize type is shown. Some dialogs collect contact details for submitExchange,
 * which sends them with the record id saved from that draw.
 */
package com.qq.e.o.minigame.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.PrizeFragmentAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.BaseResp;
import com.qq.e.o.minigame.data.api.GameLuckyConfigReq;
import com.qq.e.o.minigame.data.api.GameLuckyConfigResp;
import com.qq.e.o.minigame.data.api.GameLuckyExchangeReq;
import com.qq.e.o.minigame.data.api.GameLuckyReq;
import com.qq.e.o.minigame.data.api.GameLuckyResp;
import com.qq.e.o.minigame.data.model.Fragment;
import com.qq.e.o.minigame.data.model.Prize;
import com.qq.e.o.minigame.data.model.Winning;
import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.FreeLuckyDialog;
import com.qq.ad.minigame.dialog.GridPrizeDialog;
import com.qq.ad.minigame.dialog.InformationDialog;
import com.qq.ad.minigame.dialog.PrizeAddressDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.ad.minigame.dialog.RemainingChanceDialog;
import com.qq.ad.minigame.dialog.WinningRemarkDialog;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.minigame.utils.RewardVideoHelper;
import com.qq.e.o.minigame.views.HXLuckyView;
import com.qq.e.o.minigame.views.HXScrollView;
import com.qq.e.o.tools.HXADTool;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all draw state in plain fields. Only the server callbacks and the view listeners change
 * them, so the class has no locking.
 */
public class LuckyDrawActivity extends HXBaseActivity {
    /**
     * 视图
     */
    private ImageView returnButton, ruleButton, recordButton; //返回键 游戏规则  信息记录
    private TextView winningListText;//中奖名单

    private RecyclerView chipRecycler;//碎片

    private HXLuckyView luckyView;//大转盘
    private ImageView panelImage;//大转盘图片
    private ImageView startButton;//开始按钮
    private ImageView watchVideoButton;//视频抽奖

    private TextView remainTimesText;//剩余次数

    private String prizeRule;//游戏规则
    private List<Winning> winningList;//中奖名单

    /**
     * Prize entries in wheel-slot order: index i here is slot i on the wheel and in both the text
     * and bitmap lists.
     */
    private List<Prize> prizeList;
    /**
     * Handed to a new PrizeFragmentAdapter every time the config is bound.
     */
    private List<Fragment> fragmentList;
    private int singleConsumeGold; // 单次抽奖费用
    /**
     * The daily draw allowance. When it equals remainingDraws, no draw has been used today, and
     * that drives both the first-draw dialog and the gold check in startDraw.
     */
    private int dailyJoinNumber;
    /**
     * Loaded from the server, then decreased locally after each successful draw until the next
     * config load replaces it.
     */
    private int remainingDraws;
    private ObjectAnimator rotateAnimator;//旋转动画

    /**
     * Prize fields set by the latest successful draw and read later by the dialog chosen in
     * onRotationEnd.
     */
    private String prizeIcon;
    private int prizeType;
    private String prizeName;
    private double prizeValue;

    /**
     * Fragment number and total fragment count from the latest draw, shown by the prize-type 4
     * dialog.
     */
    private int fragmentNo;
    private int fragmentCount;

    // 奖品领取ID
    private int recordId;

    /**
     * Set only by onReward. It is reset before each video so a reward from an earlier video cannot
     * unlock a new draw.
     */
    private boolean adRewarded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initPanel and bindListeners, because both use the view fields
        // it assigns.
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_lucky"));
        // Lets content lay out under the status bar on API 23 and above; older versions keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        findViews();
        initPanel();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the wheel view free its own resources. The null check covers the case where
        // findViews found no such view.
        if (luckyView != null) {
            luckyView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the rule button, which its click handler disabled to block a second launch
        // while the rule page opens.
        ruleButton.setEnabled(true);

        // Reloads the config on every resume, so counts and lists reflect any draws or changes
        // made while this screen was hidden.
        loadLuckyConfig();
    }
    private void bindPrizeData() {
        updateRemainTimes();

        // Equal counts mean no draw has been used today, for example 3 allowed and 3 left. The
        // greeting then appears only while the stored "first-lucky" flag is unset.
        if (dailyJoinNumber == remainingDraws) {
            if (!Utils.getBoolean(this, "first-lucky")) {
                InformationDialog dialog = new InformationDialog(this);
                dialog.setMessage("恭喜你获得每日免费抽奖机会一次");
                dialog.setButtonText("立即抽取");
                dialog.setCallback(new BaseLuckyDialog.DialogListener() {
                    @Override
                    public void onCancelled(Dialog target) {
                        // Cancelling marks the greeting as seen. Confirming reaches startDraw,
                        // whose draw branch sets the same flag.
                        Utils.setBoolean(LuckyDrawActivity.this, "first-lucky", true);
                        target.dismiss();
                    }

                    @Override
                    public void onConfirmed(Dialog target) {
                        startDraw();
                    }
                });
                dialog.setCancelable(false);
                if (!isFinishing()) dialog.show();
            }
        }

        // Builds one long line. For example, two winners give "中奖名单：" followed by user, prize and
        // time for each, with wide gaps between entries.
        if (winningList != null && winningList.size() > 0) {
            StringBuilder str = new StringBuilder("中奖名单：");
            for (Winning w : winningList) {
                str.append(w.getUserInfo());
                str.append("  ");
                str.append(w.getPrizeName());
                str.append("  ");
                str.append(w.getCreateTime());
                str.append("        ");
            }
            winningListText.setText(str.toString());
        }


        if (prizeList != null) {
            final int count = prizeList.size();
            // Pre-filled with nulls so each async image can be stored by slot index no matter
            // which download finishes first.
            final List<Bitmap> bitmaps = new ArrayList<>(Collections.<Bitmap>nCopies(count, null));
            // A one-element array, because the callback can only capture effectively final locals
            // but still needs a shared counter.
            final int[] arrived = {0};
            luckyView.setItemCount(count);
            String[] prizes = new String[count];
            for (int i = 0; i < count; i++) {
                Prize prize = prizeList.get(i);
                prizes[i] = prize.getPrizeName();
                final int index = i;
                HXADTool.getURLImageBitmapAsync(this, prize.getPrizeIcon(), new HXADTool.Task.InterfaceIMG() {
                    @Override
                    public void result(Bitmap bitmap) {
                        bitmaps.set(index, bitmap);
                        // The bitmaps reach the wheel only once all count callbacks have fired, in
                        // one batch. An empty prize list never triggers this call.
                        if (++arrived[0] == count) {
                            luckyView.setBitmapList(bitmaps);
                        }
                    }
                });
            }
            // Slot names are set right away, while the icons follow later through the callbacks
            // above.
            luckyView.setTextList(Arrays.asList(prizes));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chipRecycler.setLayoutManager(layoutManager);
        PrizeFragmentAdapter fragmentAdapter = new PrizeFragmentAdapter(this, fragmentList);
        chipRecycler.setAdapter(fragmentAdapter);
    }


    private void bindListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startDraw();
            }
        });

        luckyView.setOnRotationListener(new HXLuckyView.OnRotationListener() {
            @Override
            public void onRotationEnd(int currentPosition) {
                // The wheel has stopped, so the state that requestLuckyDraw paused is restored
                // before any result dialog opens.
                rotateAnimator.resume();
                startButton.setEnabled(true);
                updateRemainTimes();
                // Skips the dialog when the activity is already finishing.
                if (isFinishing()) return;
                // Prize types 1 to 5 each get their own dialog; any other value shows nothing
                // after the spin.
                if(prizeType == 1){
                   final PrizeInputDialog prizeInputDialog = new PrizeInputDialog(LuckyDrawActivity.this);
                   prizeInputDialog.setPrizeText(prizeName);
                   prizeInputDialog.setListener(new BaseLuckyDialog.DialogListener() {
                       @Override
                       public void onCancelled(Dialog target) {
                           target.dismiss();
                       }

                       @Override
                       public void onConfirmed(Dialog target) {
                           String inputPhoneNumber = prizeInputDialog.getInputText();

                           // The dialog stays open until a non-empty phone that passes
                           // GameHelper.isValidPhone is entered. Only then is it sent as the sole
                           // contact field.
                           if (inputPhoneNumber.isEmpty() || !GameHelper.isValidPhone(inputPhoneNumber)) {
                               ToastUtil.showShort(LuckyDrawActivity.this, "请输入正确的手机号码");
                               return;
                           }

                           submitExchange(inputPhoneNumber, "", "", "");

                           target.dismiss();
                       }
                   });
                   prizeInputDialog.setCancelable(false);
                   prizeInputDialog.show();

               } else if(prizeType == 2){
                    final PrizeAddressDialog addressDialog = new PrizeAddressDialog(LuckyDrawActivity.this);
                    addressDialog.setPrizeName(prizeName);
                    addressDialog.setListener(new BaseLuckyDialog.DialogListener() {
                        @Override
                        public void onCancelled(Dialog target) {
                            target.dismiss();
                        }



                        @Override
                        public void onConfirmed(Dialog target) {
                            String name = addressDialog.getName();
                            String phone = addressDialog.getPhone();
                            String address = addressDialog.getAddress();

                            // Checks name, then phone, then address, showing a toast and returning
                            // on the first failure, so the dialog stays open.
                            if (name.isEmpty()) {
                                ToastUtil.showShort(LuckyDrawActivity.this, "请输入您的姓名");
                                return;
                            }
                            if (phone.isEmpty() || !GameHelper.isValidPhone(phone)) {
                                ToastUtil.showShort(LuckyDrawActivity.this, "请输入正确的手机号码");
                                return;
                            }
                            if (address.isEmpty()) {
                                ToastUtil.showShort(LuckyDrawActivity.this, "请输入您的地址");
                                return;
                            }
                            submitExchange(phone, name, address, "");

                            target.dismiss();
                        }
                    });
                    addressDialog.setCancelable(false);
                    addressDialog.show();

                } else if (prizeType == 3){
                    RemainingChanceDialog dialog = new RemainingChanceDialog(LuckyDrawActivity.this);
                    dialog.setPrizeName(prizeName)
                            .setRemainingTimes(remainingDraws);
                    dialog.setListener(new BaseLuckyDialog.DialogListener() {

                        @Override
                        public void onCancelled(Dialog target) {
                            target.dismiss();
                        }

                        @Override
                        public void onConfirmed(Dialog target) {
                            // With ads enabled, confirming goes to GameHelper.doubleReward with
                            // this prize's value. Otherwise it starts another draw directly.
                            if (HXADConfig.isAdOpen()) {
                                GameHelper.doubleReward(LuckyDrawActivity.this, 5, prizeValue, 0);
                            } else {
                                startDraw();
                            }

                            target.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();

                } else if (prizeType == 4){
                    GridPrizeDialog dialog = new GridPrizeDialog(LuckyDrawActivity.this);
                    // Shows the fragment number and total from the latest draw, along with the
                    // prize icon and remaining draws.
                    dialog.setImageUrl(prizeIcon)
                            .setPrizeName(prizeName)
                            .setLuckyNumber(fragmentNo)
                            .setTotalPieces(fragmentCount)
                            .setRemainingTimes(remainingDraws);
                    dialog.setListener(new BaseLuckyDialog.DialogListener() {
                        @Override
                        public void onCancelled(Dialog target) {
                            target.dismiss();
                        }

                        @Override
                        public void onConfirmed(Dialog target) {
                            startDraw();

                            target.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();

                } else if (prizeType == 5){
                    final WinningRemarkDialog remarkDialog = new WinningRemarkDialog(LuckyDrawActivity.this);
                    remarkDialog.setPrizeName(prizeName);
                    remarkDialog.setCallback(new BaseLuckyDialog.DialogListener() {
                        @Override
                        public void onCancelled(Dialog target) {
                            target.dismiss();
                        }

                        @Override
                        public void onConfirmed(Dialog target) {
                            String remark = remarkDialog.getRemark();
                            // Only the remark is submitted for this type. The other three fields
                            // are empty, so submitExchange leaves them unset.
                            if (remark.isEmpty()) {
                                ToastUtil.showShort(LuckyDrawActivity.this, "请输入您的收货信息");
                                return;
                            }
                            submitExchange("", "", "", remark);

                            target.dismiss();
                        }
                    });
                    remarkDialog.setCancelable(false);
                    remarkDialog.show();
                }

            }
        });

        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A video draw still needs at least one remaining draw, the same limit that
                // startDraw applies.
                if (remainingDraws <= 0) {
                    InformationDialog dialog = new InformationDialog(LuckyDrawActivity.this);
                    dialog.setMessage("当日抽奖次数不足");
                    dialog.setButtonText("确定");
                    dialog.show();
                    return;
                }
                adRewarded = false;
                RewardVideoHelper.getInstance().showRewardVideo(LuckyDrawActivity.this,
                        new RewardVideoHelper.RewardCallback() {

                    @Override
                    public void onFinished() {
                        // The draw is requested only if onReward fired before the video finished.
                        // Otherwise it reports a failure and the count stays unchanged.
                        if (!adRewarded) {
                            ToastUtil.showShort(LuckyDrawActivity.this, "抽奖失败: 广告加载失败或未看完广告");
                            return;
                        }

                        // Passes true so the request carries the extra-chance marker.
                        requestLuckyDraw(true);
                    }

                    @Override
                    public void onReward() {
                        adRewarded = true;
                    }

                    @Override
                    public void onFailed(int code, AdError error) {
                        ToastUtil.showShort(LuckyDrawActivity.this, "抽奖失败: 广告加载失败");
                    }
                });
            }
        });

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到游戏规则页面
                ruleButton.setEnabled(false);
                GameRuleActivity.start(LuckyDrawActivity.this, prizeRule);
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到抽奖记录页面
                hxgcoa.start(LuckyDrawActivity.this, 1002);
            }
        });
    }

    /**
     * Resolves every view by resource name through Utils.getIdByName rather than by generated R
     * ids, matching how the layout itself is loaded in onCreate.
     */
    private void findViews() {
        FrameLayout nullLayout = findViewById(Utils.getIdByName(this, "fl_null"));
        RelativeLayout topLayout = findViewById(Utils.getIdByName(this, "rl_title_bar"));
        HXScrollView scrollView = findViewById(Utils.getIdByName(this, "scroll_view"));

        TextView titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        ruleButton = findViewById(Utils.getIdByName(this, "iv_rule"));
        recordButton = findViewById(Utils.getIdByName(this, "iv_record"));
        winningListText = findViewById(Utils.getIdByName(this, "tv_lucky_list"));
        luckyView = findViewById(Utils.getIdByName(this, "lucky_view"));
        panelImage = findViewById(Utils.getIdByName(this, "iv_panel"));
        startButton = findViewById(Utils.getIdByName(this, "iv_start"));
        remainTimesText = findViewById(Utils.getIdByName(this, "tv_remain_times"));
        watchVideoButton = findViewById(Utils.getIdByName(this, "iv_watch_video"));
        chipRecycler = findViewById(Utils.getIdByName(this, "rv_chip"));

    }

    private void updateRemainTimes() {
        // Uses the default locale for formatting, for example "剩余抽奖次数:2次" when 2 draws remain.
        String text = String.format(Locale.getDefault(), "剩余抽奖次数:%d次", remainingDraws);
        remainTimesText.setText(text);
    }

    private void initPanel() {
        ruleButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);

        // Starts empty so the rule page receives an empty string if it is opened before the config
        // has loaded.
        prizeRule = "";

        GameHelper.startPulseAnimation(startButton);
        // A decorative spin of the panel image: one full turn every 10000 ms, restarting forever.
        // requestLuckyDraw pauses it and the result paths resume it.
        rotateAnimator = ObjectAnimator.ofFloat(panelImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();

    }
    /**
     * 点击抽奖
     */
    private void startDraw() {

        // Checks the local count first, so no request is sent when the day's draws are used up.
        if (remainingDraws <= 0) {
            InformationDialog dialog = new InformationDialog(LuckyDrawActivity.this);
            dialog.setMessage("当日抽奖次数不足");
            dialog.setButtonText("确定");
            dialog.show();
            return;
        }

        // The gold cost blocks a draw only after the first draw of the day. For example, with a
        // cost of 100, gold of 50, 3 allowed and 2 left, the free-chance dialog opens. With 3
        // left, the draw goes ahead anyway.
        if (singleConsumeGold > HXGameSDK.goldNumber && dailyJoinNumber != remainingDraws) {
            //不可以抽奖界面
            FreeLuckyDialog dialog = new FreeLuckyDialog(LuckyDrawActivity.this,
                    new FreeLuckyDialog.FreeLuckyListener() {
                        @Override
                        public void onClaimed() {
                            // A chance claimed through the dialog is sent as an extra-chance draw.
                            requestLuckyDraw(true);
                        }
                    });
            dialog.show();
        }else {

            // Marks the first-draw greeting as handled whenever a normal draw is requested.
            Utils.setBoolean(this, "first-lucky", true);
            //可以抽奖
            requestLuckyDraw(false);
        }
    }

    /**
     * 获取抽奖配置
     */
    private void loadLuckyConfig() {
        GameLuckyConfigReq reqBean = new GameLuckyConfigReq();
        reqBean.setTerminalInfo(TInfoUtil.getTInfo(this));
        // The user id is read from local storage under a fixed key. The same key is used by both
        // other requests.
        reqBean.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameLuckyConfigReq(reqBean, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                GameLuckyConfigResp resp = JsonUtil.parseObject(responseString, GameLuckyConfigResp.class);
                // Config fields are replaced and rebound only on error code 0. Any other code, a
                // failed parse or a network failure keeps the old values and shows a toast.
                if (resp != null) {
                    if (resp.getErrorCode() == 0) {
                        singleConsumeGold = resp.getSingleConsumeGold();
                        dailyJoinNumber = resp.getDailyJoinNumber();
                        remainingDraws = resp.getDailyJoinRemainNumber();
                        prizeRule = resp.getPrizeRule();
                        prizeList = resp.getPrizeList();
                        fragmentList = resp.getFragmentList();
                        winningList = resp.getWinningList();
                        bindPrizeData();

                    } else {
                        ToastUtil.showShort(LuckyDrawActivity.this, "获取抽奖配置失败: " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(LuckyDrawActivity.this, "获取抽奖配置失败");
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable error) {
                ToastUtil.showShort(LuckyDrawActivity.this, "获取抽奖配置失败: " + error.getMessage());
            }
        });
    }

    /**
     * 抽奖
     */
    private void requestLuckyDraw(boolean isFree) {
        // Pausing here and resuming on every failure path means the button comes back after any
        // failure. On success that is left to onRotationEnd.
        rotateAnimator.pause();
        startButton.setEnabled(false);

        GameLuckyReq reqBean = new GameLuckyReq();
        reqBean.setTerminalInfo(TInfoUtil.getTInfo(this));
        reqBean.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        // Only free or video draws set the extra-chance marker. Normal draws leave it unset.
        if (isFree) {
            reqBean.setExtraChance("额外抽奖");
        }
        reqBean.setMediaUserId(HXGameSDK.mediaUserId);
        reqBean.setExtra(HXGameSDK.extra);
        HXGameHttpUtil.sendGameLuckyReq(reqBean, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                GameLuckyResp resp = JsonUtil.parseObject(responseString, GameLuckyResp.class);
                if (resp != null) {
                    if (resp.getErrorCode() == 0) {
                        // The count drops only locally. The server's own value arrives on the next
                        // loadLuckyConfig.
                        remainingDraws -= 1;
                        // Replaces the shared gold balance with the server's figure, which the
                        // next startDraw check compares against.
                        HXGameSDK.goldNumber = resp.getGoldNumber();
                        int prizeId = resp.getPrizeId();
                        prizeIcon = resp.getPrizeIcon();
                        prizeType = resp.getPrizeType();
                        recordId = resp.getRecordId();

                        // Stays 0 if no loaded prize has the returned id, so the wheel then stops
                        // on the first slot and prizeName and prizeValue keep their previous
                        // values.
                        int prizeIndex = 0;

                        fragmentNo = resp.getFragmentNo();
                        fragmentCount = resp.getCountFragmentNumber();
                        for (int i = 0, len = prizeList.size(); i < len; i++) {
                            Prize prize = prizeList.get(i);
                            if (prizeId == prize.getPrizeId()) {
                                prizeValue = prize.getPrizeValue();
                                prizeName = prize.getPrizeName();
                                prizeIndex = i;
                                break;
                            }
                        }
                        // The stop slot must be set before starting, because the rotation-end
                        // listener reads the prize fields saved above.
                        luckyView.setStopPosition(prizeIndex);
                        luckyView.startRotation();
                    } else {
                        rotateAnimator.resume();
                        startButton.setEnabled(true);
                        ToastUtil.showShort(LuckyDrawActivity.this, "抽奖失败: " + resp.getErrorMessage());
                    }
                } else {
                    rotateAnimator.resume();
                    startButton.setEnabled(true);
                    ToastUtil.showShort(LuckyDrawActivity.this, "抽奖失败");
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable error) {
                rotateAnimator.resume();
                startButton.setEnabled(true);
                ToastUtil.showShort(LuckyDrawActivity.this, "抽奖失败: " + error.getMessage());
            }
        });
    }

    private void submitExchange(String phone, String name, String address, String remark) {
        GameLuckyExchangeReq reqBean = new GameLuckyExchangeReq();
        reqBean.setTerminalInfo(TInfoUtil.getTInfo(this));
        reqBean.setUserId(Utils.getString(this, "aHhfZ2FtZV91c2VyX2lk"));
        // recordId comes from the latest successful draw, so the contact details belong to the
        // most recently won prize.
        reqBean.setRecordId(recordId);
        // Empty arguments leave their request fields unset instead of sending blank strings.
        if (!phone.isEmpty()) {
            reqBean.setContactPhone(phone);
        }
        if (!name.isEmpty()) {
            reqBean.setContactName(name);
        }
        if (!address.isEmpty()) {
            reqBean.setContactAddress(address);
        }
        if (!remark.isEmpty()) {
            reqBean.setContactRemark(remark);
        }

        // The result is only reported by toast. Success or failure changes no field here, so a
        // failed submit can only be retried after another win of a type that opens a form.
        HXGameHttpUtil.sendGameLuckyExchangeReq(reqBean, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                BaseResp resp = JsonUtil.parseObject(responseString, BaseResp.class);
                if (resp != null) {
                    if (resp.getErrorCode() == 0) {
                        ToastUtil.showShort(LuckyDrawActivity.this, "提交成功");

                    } else {
                        ToastUtil.showShort(LuckyDrawActivity.this, "提交失败: " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(LuckyDrawActivity.this, "提交失败");
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable error) {
                ToastUtil.showShort(LuckyDrawActivity.this, "提交失败: " + error.getMessage());
            }
        });
    }

}

import static com.qq.e.o.minigame.Driver.closeAd;
import static com.qq.e.o.minigame.Driver.deliverStart;
import static com.qq.e.o.minigame.Driver.dialog;
import static com.qq.e.o.minigame.Driver.downloadService;
import static com.qq.e.o.minigame.Driver.idle;
import static com.qq.e.o.minigame.Driver.open;
import static com.qq.e.o.minigame.Driver.row;
import static com.qq.e.o.minigame.Driver.started;
import static com.qq.e.o.minigame.Driver.tap;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.watchVideo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.ad.minigame.dialog.BindPhoneDialog;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.ad.minigame.dialog.ExitGameDialog;
import com.qq.ad.minigame.dialog.SignInDialog;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.AppDownloadManager;
import com.qq.e.o.minigame.HXDownloadService;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.ui.CoinTaskActivity;
import com.qq.e.o.minigame.ui.GameDetailsActivity;
import com.qq.e.o.minigame.ui.GamePersonalActivity;
import com.qq.e.o.minigame.ui.GameSignActivity;
import com.qq.e.o.tools.HXADTool;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.AdServer;

/**
 * The game centre's example: opens the game centre as an app would, under Robolectric, against the
 * stand-in servers, then runs the steps named by -Dsteps (comma-separated, in order) and prints what
 * each gives. mvn -q test -Dtest=ExampleGameCentre -Dsteps=STEP,... The steps of the earning side
 * (sign, task, target, double, bind, personal, download) tap from the home as a user does and print
 * the gold after each; the screen is tall, so that a list shows its rows without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ExampleGameCentre {
    private ActivityController<HXGameHomeActivity> home;
    private AdServer server;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Await.server(app);
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01");
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        // The app's part: an image loader (here it just fetches the image over HTTP) and the callbacks.
        HXGameSDK.setGameImageLoader((context, path, imageView, replaceRes, emptyRes) -> {
            imageView.setImageResource(replaceRes);
            HXADTool.getURLImageBitmapAsync(context, path, bitmap -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(emptyRes);
                }
            });
        });
        HXGameSDK.setGameInfoCallback(new GameInfoCallback() {
            @Override
            public void onGameListClose() {
                System.out.println("GameInfoCallback.onGameListClose");
            }

            @Override
            public void onGameClose(int gameId, int gameLevel, double gameScore, int playSeconds) {
                System.out.println("GameInfoCallback.onGameClose: game " + gameId + ", level " + gameLevel
                        + ", score " + gameScore + ", " + playSeconds + " s");
            }
        });
        home = Robolectric.buildActivity(HXGameHomeActivity.class,
                new Intent(app, HXGameHomeActivity.class)).setup();
        Await.until(() -> HXGameSDK.getInstance().homeList != null);
        closeAd();

        for (String step : System.getProperty("steps", "").split(",")) {
            switch (step.trim()) {
                case "":
                    break;
                case "sign":
                    sign();
                    break;
                case "task":
                    task();
                    break;
                case "target":
                    target();
                    break;
                case "bind":
                    bind("13812345678");
                    break;
                case "personal":
                    personal();
                    break;
                case "download":
                    download();
                    break;
                case "double":
                    doubleReward();
                    break;
                default:
                    System.out.println("unknown step: " + step);
            }
        }
        server.stop();
    }

    private static void gold() {
        System.out.println("gold: " + Utils.formatDouble(HXGameSDK.goldNumber));
    }

    /**
     * Opens the home's sign page twice (as from two screens), signs in on one and closes the
     * dialog, then taps the sign button of the other, which still offers it.
     */
    private void sign() throws Exception {
        tap(view(home.get(), "tv_sign"));
        GameSignActivity other = open(GameSignActivity.class).get();
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        until(() -> view(page, "rl_challenge").isShown() && view(other, "rl_challenge").isShown());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        view(page, "scroll_view").scrollTo(0, 400);
        System.out.printf("scrolled: the title bar turns #%06X%n", ((ColorDrawable) view(page, "rl_title_bar").getBackground()).getColor() & 0xFFFFFF);
        view(page, "scroll_view").scrollTo(0, 0);
        tap(view(page, "tv_signed"));
        View card = dialog(SignInDialog.class);
        System.out.println("sign-in dialog: " + text(card, "tv_signed_days") + ", " + text(card, "tv_get_currency"));
        gold();
        tap(view(card, "img_close"));
        until(() -> !view(page, "tv_signed").isEnabled());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        tap(view(other, "tv_signed"));
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("签到失败"));
        System.out.println("sign again on the other page: " + ShadowToast.getTextOfLatestToast());
        gold();
    }

    /** From the sign page's coin tasks, watches a video for the video task, then claims it. */
    private void task() throws Exception {
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        tap(view(page, "tv_make_coin"));
        ActivityController<CoinTaskActivity> tasks = open(CoinTaskActivity.class);
        View video = row(tasks.get().getWindow().getDecorView(), "观看视频得奖励");
        System.out.println("coin task: " + text(video, "task_name") + ", " + text(video, "task_condition") + ", " + text(video, "task_progress"));
        tap(view(video, "task_start"));
        watchVideo();
        until(() -> server.game().received(101024).stream().anyMatch(body -> body.contains("\"watchVideoNumber\":1")));
        tasks.pause().resume();
        View claim = row(tasks.get().getWindow().getDecorView(), "进度 1/1");
        System.out.println("coin task: " + text(claim, "task_progress") + ", claim shown: " + view(claim, "task_get").isShown());
        tap(view(claim, "task_get"));
        View dialog = dialog(DoubleRewardDialog.class);
        System.out.println("claimed: the double dialog offers " + text(dialog, "tv_reward"));
        gold();
    }

    /**
     * From the home's challenges, opens a challenge game's details, plays the game to its first
     * level (the game page reports it through its bridge), closes it, then claims the target reached.
     */
    private void target() throws Exception {
        tap(view(home.get(), "tv_game_challenge"));
        hxgca challenges = open(hxgca.class).get();
        tap(row(challenges.getWindow().getDecorView(), "跳一跳"));
        ActivityController<GameDetailsActivity> details = open(GameDetailsActivity.class);
        View first = row(details.get().getWindow().getDecorView(), "达到1关");
        System.out.println("challenge " + text(details.get().getWindow().getDecorView(), "tv_name") + ": target "
                + text(first, "target_condition") + ", " + text(first, "target_progress") + ", " + text(first, "target_reward"));
        tap(view(details.get(), "tv_start"));
        ActivityController<HXGameWebActivity> game = open(HXGameWebActivity.class);
        closeAd();
        // The game page's "Level done" button: HXADH5.reportGameData(1, 100).
        HXGameSDK.getInstance().reportGameData(1, 100);
        tap(view(game.get(), "iv_close"));
        tap(view(dialog(ExitGameDialog.class), "tv_confirm"));
        game.pause().stop().destroy();
        details.pause().resume();
        until(() -> server.game().received(101025).size() >= 2);
        View reached = row(details.get().getWindow().getDecorView(), "领取");
        System.out.println("target " + text(reached, "target_condition") + ": claim shown");
        tap(view(reached, "target_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        gold();
    }

    /** From the home's personal button, with no phone bound: asks a code for the number, then binds it with the code that the text message gives. */
    private void bind(String phone) throws Exception {
        tap(view(home.get(), "tv_right_text"));
        View dialog = dialog(BindPhoneDialog.class);
        ((EditText) view(dialog, "et_phone")).setText(phone);
        tap(view(dialog, "tv_get_code"));
        until(() -> server.game().sentCode(phone) != null);
        String code = server.game().sentCode(phone);
        System.out.println("bind: code " + code + " sent to " + phone + ", the button counts down: " + text(dialog, "tv_get_code"));
        ((EditText) view(dialog, "et_code")).setText(code);
        tap(view(dialog, "tv_start"));
        until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) || HXGameSDK.phone != null && HXGameSDK.phone.equals(phone));
        System.out.println("bind: " + ShadowToast.getTextOfLatestToast() + ", phone " + HXGameSDK.phone);
        gold();
    }

    /** Opens the personal centre from the home (binding a phone first if none is), then its coin records. */
    private void personal() throws Exception {
        if (HXGameSDK.phone == null) {
            bind("13812345678");
        }
        tap(view(home.get(), "tv_right_text"));
        GamePersonalActivity personal = open(GamePersonalActivity.class).get();
        until(() -> text(personal.getWindow().getDecorView(), "tv_coin_count").length() > 0);
        System.out.println("personal centre: " + text(personal.getWindow().getDecorView(), "tv_user_id") + ", "
                + text(personal.getWindow().getDecorView(), "tv_coin_count") + ", sign-in entry shown: " + view(personal, "rl_sign").isShown());
        tap(view(personal, "tv_coin_details"));
        hxgcoa records = open(hxgcoa.class).get();
        System.out.println(text(records.getWindow().getDecorView(), "tv_title") + ":");
        RecyclerView list = view(records, "rv_coin_record");
        until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View record = list.getChildAt(i);
            System.out.println("  " + text(record, "item_name") + " " + text(record, "item_coin") + " "
                    + text(record, "item_desc") + " " + text(record, "item_date"));
        }
    }

    /**
     * From the sign page's missions, downloads the download mission's app: storage permission, the
     * service's download with its notification, then the installer. Plays the installer's part,
     * then claims the mission.
     */
    private void download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<HXDownloadService> service = downloadService();
        tap(view(home.get(), "tv_sign"));
        ActivityController<GameSignActivity> page = open(GameSignActivity.class);
        View mission = row(page.get().getWindow().getDecorView(), "下载体验应用");
        System.out.println("mission: " + text(mission, "mission_title") + ", " + text(mission, "mission_desc") + ", " + text(mission, "mission_reward"));
        tap(view(mission, "mission_start"));
        ActivityController<PermissionActivity> ask = open(PermissionActivity.class);
        String[] asked = shadowOf(ask.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("permission asked: " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        ask.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        deliverStart(service);
        Intent install = started(Intent.ACTION_INSTALL_PACKAGE);
        File file = new File(AppDownloadManager.downloadDir, "demo-app.apk");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
        System.out.println("notification: " + shadowOf(notification).getContentTitle() + ", " + shadowOf(notification).getContentText());
        System.out.println("downloaded: " + file + " (" + file.length() + " bytes), package " + AppDownloadManager.lastInstalledPackage);
        System.out.println("installer: " + install.getAction() + " " + install.getData() + " " + install.getType());
        // The installer's part: the app is now installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = AppDownloadManager.lastInstalledPackage;
        shadowOf(app.getPackageManager()).installPackage(installed);
        page.pause().resume();
        View done = row(page.get().getWindow().getDecorView(), "领取");
        System.out.println("mission " + text(done, "mission_title") + ": claim shown");
        tap(view(done, "mission_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        gold();
    }

    /** Doubles the reward of the double dialog that the last claim opened (claiming a coin task first if none is open). */
    private void doubleReward() throws Exception {
        if (!(ShadowDialog.getLatestDialog() instanceof DoubleRewardDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            task();
        }
        View dialog = dialog(DoubleRewardDialog.class);
        int toasts = ShadowToast.shownToastCount();
        tap(view(dialog, "iv_double"));
        watchVideo();
        until(() -> ShadowToast.shownToastCount() > toasts);
        System.out.println("double: " + ShadowToast.getTextOfLatestToast());
        gold();
    }

    /** The sign page's 7-day row: each day's reward or state. */
    private static String days(Activity page) {
        RecyclerView row = view(page, "rv_signed");
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            days.append(i == 0 ? "" : " ").append(text(row.getChildAt(i), "tv_signed"));
        }
        return days.toString();
    }
}

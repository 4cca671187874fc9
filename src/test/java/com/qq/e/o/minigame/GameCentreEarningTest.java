package com.qq.e.o.minigame;

import static com.qq.e.o.minigame.Driver.ad;
import static com.qq.e.o.minigame.Driver.closeAd;
import static com.qq.e.o.minigame.Driver.deliverStart;
import static com.qq.e.o.minigame.Driver.dialog;
import static com.qq.e.o.minigame.Driver.downloadService;
import static com.qq.e.o.minigame.Driver.open;
import static com.qq.e.o.minigame.Driver.reachLevel;
import static com.qq.e.o.minigame.Driver.row;
import static com.qq.e.o.minigame.Driver.started;
import static com.qq.e.o.minigame.Driver.tap;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.toast;
import static com.qq.e.o.minigame.Driver.type;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.watchVideo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.qq.ad.minigame.dialog.BindPhoneDialog;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.ad.minigame.dialog.SignInDialog;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AppInfo;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.data.model.Mission;
import com.qq.e.o.minigame.data.model.Rule;
import com.qq.e.o.minigame.data.model.Sign;
import com.qq.e.o.minigame.data.model.TaskGame;
import com.qq.e.o.minigame.ui.CoinTaskActivity;
import com.qq.e.o.minigame.ui.GameDetailsActivity;
import com.qq.e.o.minigame.ui.GamePersonalActivity;
import com.qq.e.o.minigame.ui.GameSignActivity;
import com.qq.e.o.minigame.utils.RewardVideoHelper;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.PermissionActivity;
import com.qq.minigame.adapter.MissionAdapter;
import com.qq.minigame.adapter.SignAdapter;
import com.qq.minigame.adapter.SubTaskAdapter;
import com.qq.minigame.adapter.TargetAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AdServer;
import standin.server.GameData;

/** The game centre's earning side, driven from the home as a user does, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GameCentreEarningTest {
    private AdServer server;
    private ActivityController<HXGameHomeActivity> home;

    @Before
    public void openTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Await.server(app);
        // Each test has its own settings, where the SDK's init writes the game centre's ad positions.
        HXADConfig.setAdOpen(true);
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01", false);
        // Waits until init has written a non-empty game ads key for position 5, which the home
        // needs for its ads.
        until(() -> HXADConfig.getGadsKey(app, 5) != null && !HXADConfig.getGadsKey(app, 5).isEmpty());
        // Every image request just sets its placeholder, so no image is fetched.
        HXGameSDK.setGameImageLoader((context, path, imageView, placeholder, empty) -> imageView.setImageResource(placeholder));
        // The count is taken before building the home, so the wait below sees the home's own
        // 101005 request.
        int homes = server.game().received(101005).size();
        home = Robolectric.buildActivity(HXGameHomeActivity.class).setup();
        until(() -> server.game().received(101005).size() > homes);
        // The home opens with a full-screen ad, which must be closed before its views can be
        // tapped.
        closeAd();
    }

    @After
    public void letTheLoadsAnswer() throws InterruptedException {
        // Lets loads still in flight answer before the next test starts.
        Await.settle();
    }

    @Test
    public void signingInGrowsTheGoldOnceADayOnAWeekRowOfSevenDays() throws Exception {
        tap(view(home.get(), "tv_sign"));
        // This first sign-in page is kept open through the sign-in made on the second one.
        GameSignActivity stale = open(GameSignActivity.class).get();
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        RecyclerView week = view(page, "rv_signed");
        // Both pages must have bound their week before the sign-in, so the stale page shows its
        // pre-sign-in state.
        until(() -> week.getAdapter() != null && ((RecyclerView) view(stale, "rv_signed")).getAdapter() != null);
        // The server gives five days; the row goes on with the following days.
        Field signs = SignAdapter.class.getDeclaredField("signs");
        // SignAdapter's days list is private, so it is read by reflection.
        signs.setAccessible(true);
        List<Integer> days = new ArrayList<>();
        for (Sign sign : (List<Sign>) signs.get(week.getAdapter())) {
            days.add(sign.getDays());
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), days);

        // The sign-in adds 10 gold, shown in the dialog as one day in a row.
        double gold = HXGameSDK.goldNumber;
        tap(view(page, "tv_signed"));
        View dialog = dialog(SignInDialog.class);
        assertEquals("已连续签到1天", text(dialog, "tv_signed_days"));
        assertEquals(gold + 10, HXGameSDK.goldNumber, 0);
        // The button's text changes after the dialog shows, so the test waits for it; the button
        // is then disabled.
        until(() -> "连续签到1天".equals(text(page.getWindow().getDecorView(), "tv_signed")));
        assertEquals("连续签到1天", text(page.getWindow().getDecorView(), "tv_signed"));
        assertFalse(view(page, "tv_signed").isEnabled());

        // A page opened before the sign-in still offers it; the server refuses it for the day.
        tap(view(stale, "tv_signed"));
        // The stale page's button is still enabled, since tap asserts that. The server refuses a
        // second sign-in on the same day, and the gold stays the same.
        assertEquals("签到失败: 今天已经签到过了", toast("签到失败"));
        assertEquals(gold + 10, HXGameSDK.goldNumber, 0);
    }

    @Test
    public void aCoinTaskIsClaimedOnceDoneThenDoubledAfterAVideo() throws Exception {
        tap(view(home.get(), "tv_sign"));
        tap(view(open(GameSignActivity.class).get(), "tv_make_coin"));
        ActivityController<CoinTaskActivity> tasks = open(CoinTaskActivity.class);
        // row finds the list item that shows this text. Its claim button stays hidden until the
        // task is done.
        View video = row(tasks.get().getWindow().getDecorView(), "观看视频得奖励");
        assertFalse(view(video, "task_get").isShown());
        tap(view(video, "task_start"));
        watchVideo();
        // Waits until the watched video is reported with a count of 1.
        until(() -> server.game().received(101024).stream().anyMatch(body -> body.contains("\"watchVideoNumber\":1")));

        // Pausing and resuming the page makes it show the new progress, "进度 1/1".
        tasks.pause().resume();
        View done = row(tasks.get().getWindow().getDecorView(), "进度 1/1");
        double gold = HXGameSDK.goldNumber;
        tap(view(done, "task_get"));
        View dialog = dialog(DoubleRewardDialog.class);
        // The claim adds 40 at once; the double, after a second video, adds another 40, for 80 in
        // all.
        assertEquals(gold + 40, HXGameSDK.goldNumber, 0);
        tap(view(dialog, "iv_double"));
        watchVideo();
        until(() -> HXGameSDK.goldNumber > gold + 40);
        assertEquals(gold + 80, HXGameSDK.goldNumber, 0);

        tasks.pause().resume();
        // The claimed row now shows "已领取" and keeps its task name.
        assertEquals("观看视频得奖励", text(row(tasks.get().getWindow().getDecorView(), "已领取"), "task_name"));
    }

    @Test
    public void theCoinTasksShowWhenALoadAfterAnEmptyOneHasThem() throws Exception {
        // Empties the server's daily tasks for the page's first load. The finally block puts them
        // back even if the wait fails.
        JsonArray tasks = GameData.of(server).remove("dailyTasks").getAsJsonArray();
        GameData.of(server).add("dailyTasks", new JsonArray());
        ActivityController<CoinTaskActivity> page;
        try {
            page = Robolectric.buildActivity(CoinTaskActivity.class).setup();
            View none = view(page.get(), "tv_no_task");
            until(none::isShown);
        } finally {
            GameData.of(server).add("dailyTasks", tasks);
        }
        // Resuming loads the tasks again, and the row list replaces the empty notice.
        page.pause().resume();
        assertEquals("观看视频得奖励", text(row(page.get().getWindow().getDecorView(), "观看视频得奖励"), "task_name"));
        assertFalse(view(page.get(), "tv_no_task").isShown());
    }

    @Test
    public void challengeTargetsReachedInTheGameAreClaimedAndADoubleNeedsItsOwnVideo() throws Exception {
        tap(view(home.get(), "tv_game_challenge"));
        // Opens "跳一跳" from the challenge list opened by the home's challenge button.
        tap(row(open(hxgca.class).get().getWindow().getDecorView(), "跳一跳"));
        ActivityController<GameDetailsActivity> details = open(GameDetailsActivity.class);
        // Waits until the details list shows the level 5 target before playing.
        row(details.get().getWindow().getDecorView(), "达到5关");
        reachLevel(details.get(), 5, 500);
        // The count is taken before resuming, so the wait sees the answer to the reload that the
        // resume starts.
        int answers = server.game().received(101025).size();
        details.pause().resume();
        until(() -> server.game().received(101025).size() > answers);

        double gold = HXGameSDK.goldNumber;
        // The first row offering "领取" is the level 1 target.
        View first = row(details.get().getWindow().getDecorView(), "领取");
        assertEquals("达到1关", text(first, "target_condition"));
        tap(view(first, "target_get"));
        tap(view(dialog(DoubleRewardDialog.class), "iv_double"));
        watchVideo();
        // The claim and its doubled part come to 100 gold in all.
        until(() -> HXGameSDK.goldNumber >= gold + 100);
        assertEquals(gold + 100, HXGameSDK.goldNumber, 0);

        // The second target's double: the video is closed before it plays out.
        View second = row(details.get().getWindow().getDecorView(), "领取");
        assertEquals("达到5关", text(second, "target_condition"));
        tap(view(second, "target_get"));
        tap(view(dialog(DoubleRewardDialog.class), "iv_double"));
        // The 101039 count is taken before the video is closed early; it is unchanged afterwards,
        // so no double is requested.
        int doubles = server.game().received(101039).size();
        tap(ad().findViewWithTag("close"));
        assertEquals("翻倍领取失败: 广告加载失败或未看完广告", toast("翻倍领取失败"));
        assertEquals(doubles, server.game().received(101039).size());
        // The second claim still adds its gold; only its double is withheld.
        assertEquals(gold + 200, HXGameSDK.goldNumber, 0);
    }

    @Test
    public void aPhoneBindsOnlyWithTheCodeSentToItAndShowsMaskedInThePersonalCentre() throws Exception {
        tap(view(home.get(), "tv_right_text"));
        View dialog = dialog(BindPhoneDialog.class);
        // A ',' where a digit goes is no mobile number.
        type(dialog, "et_phone", "14,12345678");
        // The malformed number is refused locally with a toast.
        tap(view(dialog, "tv_get_code"));
        assertEquals("请输入正确的手机号码", toast("请输入"));
        type(dialog, "et_phone", "13812345678");
        tap(view(dialog, "tv_get_code"));
        until(() -> server.game().sentCode("13812345678") != null);
        String code = server.game().sentCode("13812345678");
        // The code with a digit appended is wrong, so the login fails and no phone is stored.
        type(dialog, "et_code", code + "0");
        tap(view(dialog, "tv_start"));
        assertEquals("登录失败: 验证码错误", toast("登录"));
        assertNull(HXGameSDK.phone);

        double gold = HXGameSDK.goldNumber;
        tap(view(home.get(), "tv_right_text"));
        View again = dialog(BindPhoneDialog.class);
        type(again, "et_phone", "13812345678");
        type(again, "et_code", code);
        tap(view(again, "tv_start"));
        assertEquals("登录成功", toast("登录成功"));
        assertEquals("13812345678", HXGameSDK.phone);
        // Binding the phone adds 50 gold.
        assertEquals(gold + 50, HXGameSDK.goldNumber, 0);

        tap(view(home.get(), "tv_right_text"));
        GamePersonalActivity personal = open(GamePersonalActivity.class).get();
        until(() -> text(personal.getWindow().getDecorView(), "tv_coin_count").length() > 0);
        // The personal centre masks the middle four digits of the bound number.
        assertEquals("138****5678", text(personal.getWindow().getDecorView(), "tv_user_id"));
        // The coin count is formatted with Utils.formatDouble.
        assertEquals("金币：" + Utils.formatDouble(gold + 50), text(personal.getWindow().getDecorView(), "tv_coin_count"));
    }

    @Test
    public void aMissionsAppIsDownloadedIntoTheDownloadFolderAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The binder is registered before the tap, so the download manager's bind gets the
        // service.
        ServiceController<HXDownloadService> service = downloadService();
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        tap(view(row(page.getWindow().getDecorView(), "下载体验应用"), "mission_start"));
        // The mission first opens the permission screen, which asks only to write external
        // storage.
        PermissionActivity ask = open(PermissionActivity.class).get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, asked);
        shadowOf(app).grantPermissions(asked);
        // Plays the system's answer, granting the permission the screen asked for.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The app's start of the service is delivered only after the grant.
        deliverStart(service);

        // Skips other started screens until the installer's intent arrives.
        Intent install = started(Intent.ACTION_INSTALL_PACKAGE);
        // The installer gets the file through the app's file provider under hx_download.
        assertEquals("content://com.qq.e.o.hxfileprovider/hx_download/demo-app.apk", install.getData().toString());
        File file = new File(AppDownloadManager.downloadDir, "demo-app.apk");
        try (InputStream served = AdServer.class.getResourceAsStream("files/demo-app.apk")) {
            // The downloaded file must match the served file byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        assertEquals("standin.demoapp", AppDownloadManager.lastInstalledPackage);
    }

    @Test
    public void aGameTaskPassedBeforeTheServerMarksItShowsFullProgress() {
        // A bare Activity hosts the adapter, so only the row binding is tested.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        TaskGame game = JsonUtil.parseObject("{\"ruleList\":[{\"ruleId\":1,\"ruleReward\":20,\"ruleConditionType\":1,"
                + "\"ruleConditionNumber\":60,\"state\":0}]}", TaskGame.class);
        // 90 seconds played of the 60 that the task asks.
        list.setAdapter(new SubTaskAdapter(activity, game.getRuleList(), "", "", 101, 0, 0, 90));
        Await.idle(0);

        // Progress is capped: 90 of 60 seconds shows 100%, not 150%.
        assertEquals("100%", text(list.getChildAt(0), "task_progress_num"));
        assertEquals(100, ((ProgressBar) view(list.getChildAt(0), "task_progress")).getProgress());
    }

    @Test
    public void aClaimedRowOffersItsDoubleWhenTheListBindsItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Level 2 of game 104 and 120 s of play, as the game's page reports them.
        HXGameSDK.gameId = 104;
        HXGameSDK.getInstance().initSDK(activity, null, null).report(2, 0, 120);
        // Waits until the report reaches the server, so the claims below match the reported play.
        until(() -> server.game().received(101024).stream().anyMatch(body -> body.contains("\"duration\":120")));
        // Each adapter gets one claimable row (state 1); the prefix picks that row's view names.
        claimAndBindAgain(activity, new TargetAdapter(activity, Arrays.asList(JsonUtil.parseArray("[{\"ruleId\":3201,"
                + "\"ruleReward\":50,\"ruleConditionType\":2,\"ruleConditionNumber\":2,\"state\":1}]", Rule.class)), 2), "target");
        claimAndBindAgain(activity, new SubTaskAdapter(activity, Arrays.asList(JsonUtil.parseArray("[{\"ruleId\":2001,"
                + "\"ruleReward\":20,\"ruleConditionType\":1,\"ruleConditionNumber\":120,\"state\":1}]", Rule.class)), 120, 0), "task");
        claimAndBindAgain(activity, new MissionAdapter(activity, Arrays.asList(JsonUtil.parseArray("[{\"id\":41,"
                + "\"missionReward\":100,\"isDownload\":1,\"missionState\":1}]", Mission.class)), 1), "mission");
    }

    /** Claims the only row's reward, lets the list bind the row again (as when it scrolls back) and sees its buttons. */
    private void claimAndBindAgain(Activity activity, RecyclerView.Adapter<?> adapter, String prefix) throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is shown at once, so after idling its first child is the row.
        list.setAdapter(adapter);
        activity.setContentView(list);
        Await.idle(0);
        double gold = HXGameSDK.goldNumber;
        tap(view(list.getChildAt(0), prefix + "_get"));
        dialog(DoubleRewardDialog.class);
        // Dismisses the double dialog without doubling, leaving the row claimed but not doubled.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(HXGameSDK.goldNumber > gold);
        // Rebinds the row as when it scrolls back; the claim must not be offered again, and the
        // double must stay on offer.
        adapter.notifyItemChanged(0);
        Await.idle(0);
        assertFalse(view(list.getChildAt(0), prefix + "_get").isShown());
        assertTrue(view(list.getChildAt(0), prefix + "_double").isShown());
    }

    @Test
    public void onlyTheMissionWhoseAppWasInstalledCanBeClaimed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The download manager made below binds the service, so the binder must be registered
        // first.
        downloadService();
        // The first mission's app was downloaded and installed.
        AppInfo download = new AppInfo();
        download.setName("demo-app.apk");
        download.setUrl("/files/demo-app.apk");
        download.setPackageName("standin.demoapp");
        // Records the first mission's app as downloaded, as the download service's answer would.
        new DownloadCallback(new DownloadConnection(new AppDownloadManager(activity), activity)).onResult(download);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "standin.demoapp";
        // The package is then installed through the shadow package manager, so the installed check
        // finds it.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MissionAdapter(activity, Arrays.asList(JsonUtil.parseArray("[{\"id\":41,\"content\":\"/files/demo-app.apk\","
                + "\"isDownload\":1},{\"id\":42,\"content\":\"/files/other-app.apk\",\"isDownload\":1}]", Mission.class)), 1));
        activity.setContentView(list);
        Await.idle(0);

        // Only the first mission offers its claim; the second, not installed, still offers its
        // start.
        assertTrue(view(list.getChildAt(0), "mission_get").isShown());
        assertFalse(view(list.getChildAt(1), "mission_get").isShown());
        assertTrue(view(list.getChildAt(1), "mission_start").isShown());
    }

    @Test
    public void aNewDownloadManagerTakesOverTheReceiverAndServiceOfTheOneBefore() {
        Application app = RuntimeEnvironment.getApplication();
        downloadService();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Two managers are built on the same page; the second takes over.
        new AppDownloadManager(page);
        new AppDownloadManager(page);
        Await.idle(0);

        // Only one receiver for ACTION_DOWNLOAD_COMPLETE remains registered, and only one
        // DownloadConnection remains bound.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("ACTION_DOWNLOAD_COMPLETE")).count());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().stream()
                .filter(connection -> connection instanceof DownloadConnection).count());
    }

    @Test
    public void aVideoShownWithoutAPreloadedOneRewardsOnlyItsOwnCaller() throws Exception {
        List<String> heard = new ArrayList<>();
        RewardVideoHelper videos = RewardVideoHelper.getInstance();
        // The helper's preloaded ad is private, so it is read and cleared by reflection.
        Field ad = RewardVideoHelper.class.getDeclaredField("rewardVideoAD");
        ad.setAccessible(true);
        videos.loadRewardVideo(home.get(), true);
        // Waits until the helper's ad reports that it is preloaded.
        until(() -> {
            try {
                return ((RewardVideoAD) ad.get(videos)).isPreloaded();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        videos.showRewardVideo(home.get(), heard("first", heard));
        watchVideo();
        // No ad is preloaded for the next show (as while the next one still loads), so this video
        // loads for its caller.
        ad.set(videos, null);
        // With the field cleared, this show loads its own video for the second caller.
        videos.showRewardVideo(home.get(), heard("second", heard));
        watchVideo();

        // Each caller hears only its own reward and finish, in that order.
        assertEquals(List.of("first reward", "first finished", "second reward", "second finished"), heard);
    }

    /**
     * Builds a callback that records each event under the caller's name in the shared list.
     */
    private static RewardVideoHelper.RewardCallback heard(String name, List<String> heard) {
        return new RewardVideoHelper.RewardCallback() {
            @Override
            public void onReward() {
                heard.add(name + " reward");
            }

            @Override
            public void onFailed(int errCode, AdError error) {
                heard.add(name + " failed");
            }

            @Override
            public void onFinished() {
                heard.add(name + " finished");
            }
        };
    }
}

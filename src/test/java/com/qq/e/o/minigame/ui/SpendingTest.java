/*
 * Drives the lucky draw, its prize and fragment dialogs, the exchange store and the record pages
 * through Robolectric, as a user would. It checks the gold balance, the dialogs shown and which
 * requests reach the game server. Before each test, openHome makes the server forget its users, so
 * every test starts as a new user, then opens the home and waits for its gold of 100. Each screen
 * is built from the intent the screen before it started, through openLucky, openGoods, exchange
 * and recordPage. luckyPage holds the draw page, on which spin and the record opening act.
 */
package com.qq.e.o.minigame.ui;

import static com.qq.e.o.Await.idle;
import static com.qq.e.o.minigame.Driver.ad;
import static com.qq.e.o.minigame.Driver.latest;
import static com.qq.e.o.minigame.Driver.spin;
import static com.qq.e.o.minigame.Driver.tap;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.toast;
import static com.qq.e.o.minigame.Driver.type;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.watchVideo;
import static com.qq.e.o.minigame.Driver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qq.ad.minigame.dialog.AddressExchangeDialog;
import com.qq.ad.minigame.dialog.LuckyAddressExchangeDialog;
import com.qq.ad.minigame.dialog.FreeLuckyDialog;
import com.qq.ad.minigame.dialog.GoodsExchangeDialog;
import com.qq.ad.minigame.dialog.GridPrizeDialog;
import com.qq.ad.minigame.dialog.LuckyInfoDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.R;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.minigame.views.HXLuckyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.server.AdServer;
import standin.server.GameData;

/** The lucky draw, the prize fragments, the exchange store and the records, driven as a user drives them, for a new user. */
@RunWith(RobolectricTestRunner.class)
public class SpendingTest {
    /**
     * Tests that stop the server put a new one here, so later reads must go through this field.
     */
    private AdServer server;
    private HXGameHomeActivity home;
    /**
     * Set by openLucky. Draws, spins and record openings act on its activity.
     */
    private ActivityController<LuckyDrawActivity> luckyPage;

    @After
    public void letTheLoadsAnswer() throws InterruptedException {
        Await.settle();
    }

    @Before
    public void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Await.server(app);
        // Each test starts as a new user, whose balance the home then loads as 100.
        server.game().forgetUsers();
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01");
        until(() -> HXADConfig.INIT_STATE != 1);
        HXGameSDK.setGameImageLoader((context, path, view, placeholder, error) -> view.setImageResource(placeholder));
        // Reset to -1 so the wait below passes only once the home has loaded the balance again,
        // not on a value left over from an earlier test.
        HXGameSDK.goldNumber = -1.0;
        // Built without an explicit intent. Tests read its started intents through shadowOf(home).
        home = Robolectric.buildActivity(HXGameHomeActivity.class).setup().get();
        until(() -> HXGameSDK.goldNumber == 100);
    }

    @Test
    public void aDrawTakesTheGoldAndOpensThePrizeDialogWhoseInputReachesTheRecord() throws Exception {
        View lucky = openLucky();
        tap(view(window(latest()), "tv_start")); // the day's free draw
        Dialog prize = spin(luckyPage.get());
        assertTrue(prize instanceof PrizeInputDialog);
        // The day's free draw leaves the gold at 100.
        assertEquals(100, HXGameSDK.goldNumber, 0);
        // The phone typed here later shows up in the record's details.
        type(window(prize), "et_phone", "13812345678");
        tap(view(window(prize), "tv_start"));

        tap(view(lucky, "iv_start"));
        assertTrue(spin(luckyPage.get()) instanceof GridPrizeDialog);
        // A paid draw costs 10 gold: 100 goes down to 90.
        assertEquals(90, HXGameSDK.goldNumber, 0);

        tap(view(lucky, "iv_record"));
        RecyclerView records = openRecords(luckyPage.get());
        // The second row is expected to be the free draw's 10元话费 prize, the one that received the
        // phone.
        assertEquals("10元话费", text(records.getChildAt(1), "tv_name"));
        tap(view(records.getChildAt(1), "tv_details"));
        Dialog info = latest();
        assertTrue(info instanceof LuckyInfoDialog);
        assertTrue(text(window(info), "tvSystemInfoValue").contains("13812345678"));
    }

    @Test
    public void aDrawWithTooLittleGoldOffersTheFreeDraw() throws Exception {
        exchange(1, "张三", "13812345678", "北京市海淀区中关村大街1号"); // 100 gold: all of it
        assertEquals(0, HXGameSDK.goldNumber, 0);
        View lucky = openLucky();
        tap(view(window(latest()), "tv_start"));
        tap(view(window(spin(luckyPage.get())), "img_close"));

        tap(view(lucky, "iv_start"));
        Dialog free = latest();
        // With 0 gold, the start button offers a free draw instead of spinning.
        assertTrue(free instanceof FreeLuckyDialog);
        assertEquals("免费领取一次抽奖机会", text(window(free), "tv_free"));
        tap(view(window(free), "tv_free"));
        watchVideo();
        assertTrue(spin(luckyPage.get()) instanceof GridPrizeDialog);
        // Watching the video pays for the draw, so the gold stays at 0, and GameHelper then counts
        // 4 free times.
        assertEquals(0, HXGameSDK.goldNumber, 0);
        assertEquals(4, GameHelper.getFreeTimes(luckyPage.get()));
    }

    @Test
    public void withAdsOffTheFreeDrawDialogOpensTheCoinTasks() throws Exception {
        exchange(1, "张三", "13812345678", "北京市海淀区中关村大街1号");
        View lucky = openLucky();
        tap(view(window(latest()), "tv_start"));
        tap(view(window(spin(luckyPage.get())), "img_close"));
        // Restored in the finally block, since the setting is global and would reach later tests.
        HXADConfig.setAdOpen(false);
        try {
            tap(view(lucky, "iv_start"));
            Dialog free = latest();
            // With ads off, the same dialog's button reads "去赚金币" and leads to the coin tasks.
            assertEquals("去赚金币", text(window(free), "tv_free"));
            tap(view(window(free), "tv_free"));
            // Read from the application, where the start is recorded.
            assertEquals(CoinTaskActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            HXADConfig.setAdOpen(true);
        }
    }

    @Test
    public void aDrawAfterAVideoNeedsThatVideoWatchedOut() throws Exception {
        View lucky = openLucky();
        tap(view(lucky, "iv_watch_video"));
        watchVideo();
        tap(view(window(spin(luckyPage.get())), "img_close"));
        // Counted after the first, watched draw, so the failed draw can be shown to send nothing.
        int draws = server.game().received(101027).size();
        tap(view(lucky, "iv_watch_video"));
        tap(ad().findViewWithTag("close")); // closed before it plays out
        assertEquals("抽奖失败: 广告加载失败或未看完广告", toast("抽奖失败"));
        // Closing early gives the failure toast, and no draw request reaches the server.
        assertEquals(draws, server.game().received(101027).size());
    }

    @Test
    public void anExchangeTakesTheGoldAndOnePastTheGoldIsRefused() throws Exception {
        exchange(0, "13812345678");
        // The goods at position 0 cost 50: 100 goes down to 50.
        assertEquals(50, HXGameSDK.goldNumber, 0);
        int sent = server.game().received(101022).size();

        GameExchangeActivity page = openGoods(3);
        View window = page.getWindow().getDecorView();
        // The goods at position 3 cost more than the 50 left, so the button offers the coin tasks
        // instead.
        assertEquals("余额不足，去赚金币", text(window, "tv_start_exchange"));
        tap(view(window, "tv_start_exchange"));
        assertEquals(CoinTaskActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The refused exchange sends no request under 101022.
        assertEquals(sent, server.game().received(101022).size());
    }

    @Test
    public void aRefusedInputLeavesTheDialogAbleToSend() throws Exception {
        GameExchangeActivity page = openGoods(2);
        tap(view(page.getWindow().getDecorView(), "tv_start_exchange"));
        Dialog dialog = latest();
        assertTrue(dialog instanceof GoodsExchangeDialog);
        tap(view(window(dialog), "tv_start"));
        // Sending with the remark empty is refused by a toast, and the dialog stays open for
        // another try.
        assertEquals("请输入您的收货信息", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        type(window(dialog), "et_remark", "会员账号 zhangsan");
        tap(view(window(dialog), "tv_start"));
        // The goods at position 2 cost 30: 100 goes down to 70, and the dialog closes once the
        // exchange is done.
        until(() -> HXGameSDK.goldNumber == 70);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCompleteFragmentSetIsExchangedOnce() throws Exception {
        View lucky = openLucky();
        tap(view(window(latest()), "tv_start"));
        tap(view(window(spin(luckyPage.get())), "img_close"));
        // The free draw plus five paid draws makes six prizes, so the loop stops at the set's last
        // fragment, the 6th.
        for (int i = 0; i < 5; i++) { // the wheel's prizes in turn: the set's three fragments are the 2nd, 4th and 6th
            tap(view(lucky, "iv_start"));
            tap(view(window(spin(luckyPage.get())), "img_close"));
        }
        // Resuming the draw page reloads its fragment list.
        luckyPage.pause().resume();
        RecyclerView chips = (RecyclerView) view(lucky, "rv_chip");
        until(() -> chips.getChildCount() > 0 && text(chips.getChildAt(0), "tv_prize_fragment").equals("已收集碎片：3/3"));
        tap(view(chips.getChildAt(0), "exchange_start"));
        Dialog dialog = latest();
        assertTrue(dialog instanceof LuckyAddressExchangeDialog);
        type(window(dialog), "et_name", "张三");
        type(window(dialog), "et_phone", "13812345678");
        type(window(dialog), "et_address", "北京市海淀区中关村大街1号");
        tap(view(window(dialog), "tv_start"));
        until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        luckyPage.pause().resume();
        // The exchange uses up all three fragments, so the count is back to 0/3 and the exchange
        // button hides.
        until(() -> text(chips.getChildAt(0), "tv_prize_fragment").equals("已收集碎片：0/3"));
        assertEquals(View.GONE, view(chips.getChildAt(0), "exchange_start").getVisibility());
    }

    @Test
    public void thePrizeRecordsFilterByStateAndByName() throws Exception {
        View lucky = openLucky();
        tap(view(window(latest()), "tv_start"));
        tap(view(window(spin(luckyPage.get())), "img_close")); // 10元话费, left unclaimed
        tap(view(lucky, "iv_start"));
        tap(view(window(spin(luckyPage.get())), "img_close")); // 手机碎片, issued
        tap(view(lucky, "iv_record"));
        // Built from the intent that the record button started on the draw page.
        hxgcoa page = Robolectric.buildActivity(hxgcoa.class, shadowOf(luckyPage.get()).getNextStartedActivity()).setup().get();
        RecyclerView records = (RecyclerView) view(page.getWindow().getDecorView(), "rv_lucky_record");
        until(() -> records.getChildCount() == 2);

        filter(page, 1, ""); // 待兑奖
        // State position 1 with no name leaves only the unclaimed 10元话费.
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("10元话费", text(records.getChildAt(0), "tv_name"));
        filter(page, 0, "碎片"); // 全部
        // State position 0 with "碎片" keeps only the issued 手机碎片.
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("手机碎片", text(records.getChildAt(0), "tv_name"));
    }

    @Test
    public void theWheelKeepsThePrizeOrderWhenALaterIconArrivesFirst() throws Exception {
        // The shared data the server answers from, changed in place here and restored in the
        // finally block.
        JsonObject first = GameData.of(server).getAsJsonObject("lucky").getAsJsonArray("prizes").get(0).getAsJsonObject();
        String icon = first.get("prizeIcon").getAsString();
        // Port 0 picks a free port. Nothing is accepted until later, so the first icon's load
        // waits while the others finish.
        try (ServerSocket slow = new ServerSocket(0)) {
            first.addProperty("prizeIcon", "http://127.0.0.1:" + slow.getLocalPort() + "/slow.png");
            View lucky = openLucky();
            Thread.sleep(1000); // the other icons arrive meanwhile
            // Runs what the arrived icons posted to the main thread.
            idle(0);
            try (Socket socket = slow.accept(); OutputStream out = socket.getOutputStream()) {
                // Answers 404 with no body, so the first icon fails after all the others have
                // arrived.
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            }
            Field field = HXLuckyView.class.getDeclaredField("bitmapList");
            field.setAccessible(true);
            HXLuckyView wheel = (HXLuckyView) view(lucky, "lucky_view");
            // Waits for all 8 slots. The first is null from the failed load, and each later icon
            // sits at its own position, as the heights show.
            until(() -> bitmaps(field, wheel).size() == 8);
            List<Bitmap> bitmaps = bitmaps(field, wheel);
            assertNull(bitmaps.get(0));
            int[] heights = {48, 48, 48, 64, 48, 48, 64}; // photo-*.png, game-icon.png
            for (int i = 1; i < 8; i++) {
                assertEquals(heights[i - 1], bitmaps.get(i).getHeight());
            }
        } finally {
            first.addProperty("prizeIcon", icon);
        }
    }

    @Test
    public void aFailedDrawLeavesTheStartButtonForTheNext() throws Exception {
        View lucky = openLucky();
        // Stopped after the draw page has loaded, so only the draw request fails.
        server.stop();
        try {
            tap(view(window(latest()), "tv_start")); // the day's free draw, which can't reach the server
            toast("抽奖失败");
        } finally {
            // Restarted in the finally block, so the later steps and teardown have a server.
            server = Await.server(RuntimeEnvironment.getApplication());
        }
        int draws = server.game().received(101027).size();
        tap(view(lucky, "iv_start"));
        until(() -> server.game().received(101027).size() > draws);
        // Exactly one new request: the start button still works after the failure and sends once.
        assertEquals(draws + 1, server.game().received(101027).size());
    }

    @Test
    public void theRecordPagesShowRecordsAfterAnEmptyLoadAndOutliveALeaveBeforeTheAnswer() throws Exception {
        List<ActivityController<hxgcoa>> pages = new ArrayList<>();
        for (int type = 1001; type <= 1003; type++) { // exchange, prize and gold records: none yet
            ActivityController<hxgcoa> page = recordPage(type);
            View none = view(page.get().getWindow().getDecorView(), "tv_no_record");
            // Each page shows its empty view first, the state that the later reload must leave.
            until(none::isShown);
            pages.add(page);
        }
        // Makes one record of each kind: an exchange, a prize from the free draw and, through the
        // sign-in, gold.
        exchange(0, "13812345678");
        openLucky();
        tap(view(window(latest()), "tv_start"));
        spin(luckyPage.get());
        tap(view(home.getWindow().getDecorView(), "tv_sign"));
        GameSignActivity sign = Robolectric.buildActivity(GameSignActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the sign page has set its list's adapter before tapping the sign-in.
        until(() -> ((RecyclerView) view(sign.getWindow().getDecorView(), "rv_signed")).getAdapter() != null);
        double gold = HXGameSDK.goldNumber;
        tap(view(sign.getWindow().getDecorView(), "tv_signed"));
        until(() -> HXGameSDK.goldNumber > gold);

        for (ActivityController<hxgcoa> page : pages) {
            // Resuming each earlier page reloads it, and its list must now show instead of the
            // empty view.
            page.pause().resume();
            RecyclerView list = Await.first(page.get().getWindow().getDecorView(), RecyclerView.class);
            until(() -> list.isShown() && list.getChildCount() > 0);
            assertTrue(list.isShown());
        }
        // Each page, and the winners' list (1004), left before its answer, which then comes to a detached
        // fragment: the game server answers under its lock, held here until the page is gone.
        int[] codes = {101023, 101029, 101020, 101030};
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            int sent = server.game().received(code).size();
            synchronized (server.game()) {
                recordPage(1001 + i).pause().stop().destroy();
            }
            until(() -> server.game().received(code).size() > sent);
            // The condition never holds, so this waits 500 ms for the late answer to reach the
            // detached fragment; the test passes if nothing throws.
            Await.until(500, () -> false);
        }
        // The prize records' request fails after the page is left: the server's port holds it unanswered till then.
        server.stop();
        // The server's port is read from hx_server_url, so the page's request connects to this
        // socket and gets no answer.
        try (ServerSocket mute = new ServerSocket(URI.create(home.getString(R.string.hx_server_url)).getPort())) {
            ActivityController<hxgcoa> page = recordPage(1002);
            Socket request = mute.accept();
            page.pause().stop().destroy();
            mute.close(); // no second try either
            request.close();
            // Gives the failed request 1 s to come back to the page that was left.
            Await.until(1000, () -> false);
        }
    }

    @Test
    public void aRecreatedRecordPageHoldsOneList() throws Exception {
        ActivityController<hxgcoa> page = recordPage(1002);
        page.recreate();
        // After recreate the page holds one list fragment, not a restored one plus a new one.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @SuppressWarnings("unchecked")
    private static List<Bitmap> bitmaps(Field field, HXLuckyView wheel) {
        try {
            return (List<Bitmap>) field.get(wheel);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the lucky draw from the home; the day's free draw is offered. */
    private View openLucky() throws Exception {
        tap(view(home.getWindow().getDecorView(), "tv_lucky"));
        luckyPage = Robolectric.buildActivity(LuckyDrawActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        View lucky = luckyPage.get().getWindow().getDecorView();
        // tv_remain_times is filled once the draw page has loaded.
        until(() -> text(lucky, "tv_remain_times").length() > 0);
        return lucky;
    }

    /** Opens the record page of the type from the home, as its buttons do. */
    private ActivityController<hxgcoa> recordPage(int type) {
        // hxgcoa.start records the start on home, and the page is built from that intent.
        hxgcoa.start(home, type);
        return Robolectric.buildActivity(hxgcoa.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private RecyclerView openRecords(Activity from) throws Exception {
        hxgcoa page = Robolectric.buildActivity(hxgcoa.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView records = (RecyclerView) view(page.getWindow().getDecorView(), "rv_lucky_record");
        // Waits for at least one record row.
        until(() -> records.getChildCount() > 0);
        return records;
    }

    /**
     * state is a position in rv_state, and name goes into et_search. Confirming applies both to
     * the record list.
     */
    private void filter(hxgcoa page, int state, String name) {
        tap(view(page.getWindow().getDecorView(), "tv_filter"));
        View filter = window(latest());
        ((RecyclerView) view(filter, "rv_state")).getChildAt(state).performClick();
        type(filter, "et_search", name);
        tap(view(filter, "tv_confirm"));
    }

    /** Opens the store and the page of its goods at a position. */
    private GameExchangeActivity openGoods(int position) throws Exception {
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class,
                new Intent(home, ExchangeStoreActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) view(store.getWindow().getDecorView(), "rv_goods");
        // Waits for more children than position, so the child at that position exists.
        until(() -> goods.getChildCount() > position);
        goods.getChildAt(position).performClick();
        return Robolectric.buildActivity(GameExchangeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    /** Exchanges the goods at a position with the contact that its dialog asks: a phone, or name, phone and address. */
    private void exchange(int position, String... contact) throws Exception {
        double gold = HXGameSDK.goldNumber;
        tap(view(openGoods(position).getWindow().getDecorView(), "tv_start_exchange"));
        Dialog dialog = latest();
        // The address dialog asks for name, phone and address, in that order, and the other
        // dialogs only for the phone, so contact must match that order.
        String[] ids = dialog instanceof AddressExchangeDialog ? new String[]{"et_name", "et_phone", "et_address"} : new String[]{"et_phone"};
        for (int i = 0; i < ids.length; i++) {
            type(window(dialog), ids[i], contact[i]);
        }
        tap(view(window(dialog), "tv_start"));
        // A change in gold is what marks the exchange as done.
        until(() -> HXGameSDK.goldNumber != gold);
    }
}

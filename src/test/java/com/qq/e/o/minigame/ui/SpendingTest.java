package com.qq.e.o.minigame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qq.ad.minigame.dialog.AddressExchangeDialog;
import com.qq.ad.minigame.dialog.AddressExchangeDialog2;
import com.qq.ad.minigame.dialog.FreeLuckyDialog;
import com.qq.ad.minigame.dialog.GoodsExchangeDialog;
import com.qq.ad.minigame.dialog.GridPrizeDialog;
import com.qq.ad.minigame.dialog.LuckyInfoDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.utils.GameHelper;
import com.qq.e.o.minigame.views.HXLuckyView;
import com.qq.e.o.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;
import standin.server.GameData;

/** The lucky draw, the prize fragments, the exchange store and the records, driven as a user drives them, for a new user. */
@RunWith(RobolectricTestRunner.class)
public class SpendingTest {
    private AdServer server;
    private HXGameHomeActivity home;
    private ActivityController<LuckyDrawActivity> luckyPage;

    @Before
    public void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Await.server(app);
        server.game().forgetUsers();
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01");
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        HXGameSDK.setGameImageLoader((context, path, view, placeholder, error) -> view.setImageResource(placeholder));
        HXGameSDK.goldNumber = -1.0;
        home = Robolectric.buildActivity(HXGameHomeActivity.class).setup().get();
        Await.until(() -> HXGameSDK.goldNumber == 100);
    }

    @Test
    public void aDrawTakesTheGoldAndOpensThePrizeDialogWhoseInputReachesTheRecord() throws Exception {
        View lucky = openLucky();
        click(window(latest()), "tv_start"); // the day's free draw
        Dialog prize = spin();
        assertTrue(prize instanceof PrizeInputDialog);
        assertEquals(100, HXGameSDK.goldNumber, 0);
        type(window(prize), "et_phone", "13812345678");
        click(window(prize), "tv_start");

        click(lucky, "iv_start");
        assertTrue(spin() instanceof GridPrizeDialog);
        assertEquals(90, HXGameSDK.goldNumber, 0);

        click(lucky, "iv_record");
        RecyclerView records = openRecords(luckyPage.get());
        assertEquals("10元话费", text(records.getChildAt(1), "tv_name"));
        click(records.getChildAt(1), "tv_details");
        Dialog info = latest();
        assertTrue(info instanceof LuckyInfoDialog);
        assertTrue(text(window(info), "tvSystemInfoValue").contains("13812345678"));
    }

    @Test
    public void aDrawWithTooLittleGoldOffersTheFreeDraw() throws Exception {
        exchange(1, "张三", "13812345678", "北京市海淀区中关村大街1号"); // 100 gold: all of it
        assertEquals(0, HXGameSDK.goldNumber, 0);
        View lucky = openLucky();
        click(window(latest()), "tv_start");
        click(window(spin()), "img_close");

        click(lucky, "iv_start");
        Dialog free = latest();
        assertTrue(free instanceof FreeLuckyDialog);
        assertEquals("免费领取一次抽奖机会", text(window(free), "tv_free"));
        click(window(free), "tv_free");
        idle(StandInAd.VIDEO_MILLIS);
        window(ShadowDialog.getLatestDialog()).findViewWithTag("close").performClick();
        assertTrue(spin() instanceof GridPrizeDialog);
        assertEquals(0, HXGameSDK.goldNumber, 0);
        assertEquals(4, GameHelper.getFreeTimes(luckyPage.get()));
    }

    @Test
    public void anExchangeTakesTheGoldAndOnePastTheGoldIsRefused() throws Exception {
        exchange(0, "13812345678");
        assertEquals(50, HXGameSDK.goldNumber, 0);
        int sent = server.game().received(101022).size();

        GameExchangeActivity page = openGoods(3);
        View window = page.getWindow().getDecorView();
        assertEquals("余额不足，去赚金币", text(window, "tv_start_exchange"));
        click(window, "tv_start_exchange");
        assertEquals(CoinTaskActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sent, server.game().received(101022).size());
    }

    @Test
    public void aRefusedInputLeavesTheDialogAbleToSend() throws Exception {
        GameExchangeActivity page = openGoods(2);
        click(page.getWindow().getDecorView(), "tv_start_exchange");
        Dialog dialog = latest();
        assertTrue(dialog instanceof GoodsExchangeDialog);
        click(window(dialog), "tv_start");
        assertEquals("请输入您的收货信息", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        type(window(dialog), "et_remark", "会员账号 zhangsan");
        click(window(dialog), "tv_start");
        Await.until(() -> HXGameSDK.goldNumber == 70);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCompleteFragmentSetIsExchangedOnce() throws Exception {
        View lucky = openLucky();
        click(window(latest()), "tv_start");
        click(window(spin()), "img_close");
        for (int i = 0; i < 5; i++) { // the wheel's prizes in turn: the set's three fragments are the 2nd, 4th and 6th
            click(lucky, "iv_start");
            click(window(spin()), "img_close");
        }
        luckyPage.pause().resume();
        RecyclerView chips = (RecyclerView) view(lucky, "rv_chip");
        Await.until(() -> chips.getChildCount() > 0 && text(chips.getChildAt(0), "tv_prize_fragment").equals("已收集碎片：3/3"));
        click(chips.getChildAt(0), "exchange_start");
        Dialog dialog = latest();
        assertTrue(dialog instanceof AddressExchangeDialog2);
        type(window(dialog), "et_name", "张三");
        type(window(dialog), "et_phone", "13812345678");
        type(window(dialog), "et_address", "北京市海淀区中关村大街1号");
        click(window(dialog), "tv_start");
        Await.until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        luckyPage.pause().resume();
        Await.until(() -> text(chips.getChildAt(0), "tv_prize_fragment").equals("已收集碎片：0/3"));
        assertEquals(View.GONE, view(chips.getChildAt(0), "exchange_start").getVisibility());
    }

    @Test
    public void thePrizeRecordsFilterByStateAndByName() throws Exception {
        View lucky = openLucky();
        click(window(latest()), "tv_start");
        click(window(spin()), "img_close"); // 10元话费, left unclaimed
        click(lucky, "iv_start");
        click(window(spin()), "img_close"); // 手机碎片, issued
        click(lucky, "iv_record");
        hxgcoa page = Robolectric.buildActivity(hxgcoa.class, shadowOf(luckyPage.get()).getNextStartedActivity()).setup().get();
        RecyclerView records = (RecyclerView) view(page.getWindow().getDecorView(), "rv_lucky_record");
        Await.until(() -> records.getChildCount() == 2);

        filter(page, 1, ""); // 待兑奖
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("10元话费", text(records.getChildAt(0), "tv_name"));
        filter(page, 0, "碎片"); // 全部
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("手机碎片", text(records.getChildAt(0), "tv_name"));
    }

    @Test
    public void theWheelKeepsThePrizeOrderWhenALaterIconArrivesFirst() throws Exception {
        JsonObject first = GameData.of(server).getAsJsonObject("lucky").getAsJsonArray("prizes").get(0).getAsJsonObject();
        String icon = first.get("prizeIcon").getAsString();
        try (ServerSocket slow = new ServerSocket(0)) {
            first.addProperty("prizeIcon", "http://127.0.0.1:" + slow.getLocalPort() + "/slow.png");
            View lucky = openLucky();
            Thread.sleep(1000); // the other icons arrive meanwhile
            idle(0);
            try (Socket socket = slow.accept(); OutputStream out = socket.getOutputStream()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            }
            Field field = HXLuckyView.class.getDeclaredField("bitmapList");
            field.setAccessible(true);
            HXLuckyView wheel = (HXLuckyView) view(lucky, "lucky_view");
            Await.until(() -> bitmaps(field, wheel).size() == 8);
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
        click(home.getWindow().getDecorView(), "tv_lucky");
        luckyPage = Robolectric.buildActivity(LuckyDrawActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        View lucky = luckyPage.get().getWindow().getDecorView();
        Await.until(() -> text(lucky, "tv_remain_times").length() > 0);
        return lucky;
    }

    /** Lets the wheel spin out and gives the prize's dialog. */
    private Dialog spin() throws Exception {
        Dialog before = latest();
        Await.until(() -> !view(luckyPage.get().getWindow().getDecorView(), "iv_start").isEnabled());
        idle(5000);
        Await.until(() -> latest() != before);
        return latest();
    }

    private RecyclerView openRecords(Activity from) throws Exception {
        hxgcoa page = Robolectric.buildActivity(hxgcoa.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView records = (RecyclerView) view(page.getWindow().getDecorView(), "rv_lucky_record");
        Await.until(() -> records.getChildCount() > 0);
        return records;
    }

    private void filter(hxgcoa page, int state, String name) {
        click(page.getWindow().getDecorView(), "tv_filter");
        View filter = window(latest());
        ((RecyclerView) view(filter, "rv_state")).getChildAt(state).performClick();
        type(filter, "et_search", name);
        click(filter, "tv_confirm");
    }

    /** Opens the store and the page of its goods at a position. */
    private GameExchangeActivity openGoods(int position) throws Exception {
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class,
                new Intent(home, ExchangeStoreActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) view(store.getWindow().getDecorView(), "rv_goods");
        Await.until(() -> goods.getChildCount() > position);
        goods.getChildAt(position).performClick();
        return Robolectric.buildActivity(GameExchangeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    /** Exchanges the goods at a position with the contact that its dialog asks: a phone, or name, phone and address. */
    private void exchange(int position, String... contact) throws Exception {
        double gold = HXGameSDK.goldNumber;
        click(openGoods(position).getWindow().getDecorView(), "tv_start_exchange");
        Dialog dialog = latest();
        String[] ids = dialog instanceof AddressExchangeDialog ? new String[]{"et_name", "et_phone", "et_address"} : new String[]{"et_phone"};
        for (int i = 0; i < ids.length; i++) {
            type(window(dialog), ids[i], contact[i]);
        }
        click(window(dialog), "tv_start");
        Await.until(() -> HXGameSDK.goldNumber != gold);
    }

    /** The game centre's dialog shown last (the home's ads show theirs too). */
    private static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getClass().getName().startsWith("com.qq.ad.minigame.dialog.")) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static View window(Dialog dialog) {
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    private static View view(View root, String id) {
        return root.findViewById(Utils.getIdByName(root.getContext(), id));
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    /** A tap, which reaches only an enabled view. */
    private static void click(View root, String id) {
        View view = view(root, id);
        assertTrue(id + " is enabled", view.isEnabled());
        view.performClick();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.ad.minigame.dialog.GridPrizeDialog;
import com.qq.ad.minigame.dialog.PrizeAddressDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.ad.minigame.dialog.RemainingChanceDialog;
import com.qq.ad.minigame.dialog.WinningRemarkDialog;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.ui.ExchangeStoreActivity;
import com.qq.e.o.minigame.ui.GameExchangeActivity;
import com.qq.e.o.minigame.ui.GameRuleActivity;
import com.qq.e.o.minigame.ui.LuckyDrawActivity;
import com.qq.e.o.tools.HXADTool;
import com.qq.e.o.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.ads.StandInAd;
import standin.server.AdServer;

/**
 * The game centre's example: opens the game centre as an app would, under Robolectric, against the
 * stand-in servers, then runs the steps named by -Dsteps (comma-separated, in order) and prints what
 * each gives. mvn -q test -Dtest=ExampleGameCentre -Dsteps=STEP,...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameCentre {
    private ActivityController<HXGameHomeActivity> home;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(app);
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

        for (String step : System.getProperty("steps", "").split(",")) {
            switch (step.trim()) {
                case "":
                    break;
                case "draw":
                    draw(app);
                    break;
                case "fragments":
                    fragments();
                    break;
                case "exchange":
                    exchange(app);
                    break;
                case "records":
                    records();
                    break;
                default:
                    System.out.println("unknown step: " + step);
            }
        }
        server.stop();
    }

    private ActivityController<LuckyDrawActivity> luckyPage;
    private LuckyDrawActivity lucky;

    /** Opens the lucky draw from the home and draws until each prize type has shown its dialog, sending its input. */
    private void draw(Application app) throws Exception {
        click(home.get().getWindow().getDecorView(), "tv_lucky");
        luckyPage = Robolectric.buildActivity(LuckyDrawActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        lucky = luckyPage.get();
        Await.until(() -> text(lucky.getWindow().getDecorView(), "tv_remain_times").length() > 0);
        printLucky();
        click(lucky.getWindow().getDecorView(), "iv_rule");
        View rule = Robolectric.buildActivity(GameRuleActivity.class, shadowOf(lucky).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        System.out.println("rule page: " + text(rule, "tv_title") + ": " + text(rule, "tv_rule").replace("\n\n", " "));
        Set<Integer> types = new TreeSet<>();
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        click(dialog.getWindow().getDecorView(), "tv_start");
        while (types.size() < 5) {
            dialog = spin();
            View window = dialog.getWindow().getDecorView();
            types.add(type(dialog));
            if (dialog instanceof PrizeInputDialog) {
                type(window, "et_phone", "13812345678");
            } else if (dialog instanceof PrizeAddressDialog) {
                type(window, "et_name", "张三");
                type(window, "et_phone", "13812345678");
                type(window, "et_address", "北京市海淀区中关村大街1号");
            } else if (dialog instanceof WinningRemarkDialog) {
                type(window, "et_remark", "会员账号 zhangsan");
            }
            if (dialog instanceof RemainingChanceDialog) {
                // Its confirm doubles the gold through a reward video (the coin side's 101039): closed here.
                click(window, "img_close");
                System.out.println("  closed");
            } else if (dialog instanceof GridPrizeDialog) {
                System.out.println("  confirmed: draw again");
                click(window, "tv_start");
                continue;
            } else {
                click(window, "tv_start");
                Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
                System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (types.size() < 5) {
                click(lucky.getWindow().getDecorView(), "iv_start");
            }
        }
        System.out.println("draw after a reward video:");
        click(lucky.getWindow().getDecorView(), "iv_watch_video");
        idle(StandInAd.VIDEO_MILLIS + 500);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        Dialog last = spin();
        click(last.getWindow().getDecorView(), "img_close");
    }

    /** Exchanges the complete fragment set that the draws collected. */
    private void fragments() throws Exception {
        luckyPage.pause().resume();
        Await.until(() -> !text(lucky.getWindow().getDecorView(), "tv_lucky_list").isEmpty());
        printLucky();
        RecyclerView chips = (RecyclerView) view(lucky.getWindow().getDecorView(), "rv_chip");
        idle(0);
        View row = chips.getChildAt(0);
        System.out.println("fragments: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(row, "exchange_start"));
        click(row, "exchange_start");
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        View window = dialog.getWindow().getDecorView();
        type(window, "et_name", "张三");
        type(window, "et_phone", "13812345678");
        type(window, "et_address", "北京市海淀区中关村大街1号");
        click(window, "tv_start");
        Await.until(() -> "兑换成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
        luckyPage.pause().resume();
        Await.until(() -> text(chips.getChildAt(0), "tv_prize_fragment").startsWith("已收集碎片：0"));
        row = chips.getChildAt(0);
        System.out.println("fragments after: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(row, "exchange_start"));
    }

    /** Opens the exchange store, exchanges a goods item and is refused one that costs more than the gold. */
    private void exchange(Application app) throws Exception {
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class,
                new Intent(app, ExchangeStoreActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) view(store.getWindow().getDecorView(), "rv_goods");
        Await.until(() -> goods.getChildCount() > 0);
        System.out.println("store: gold " + text(store.getWindow().getDecorView(), "tv_coin_count"));
        for (int i = 0; i < goods.getChildCount(); i++) {
            View item = goods.getChildAt(i);
            ImageView background = (ImageView) view(item, "iv_goods_bg");
            System.out.println("  " + text(item, "tv_exchange_name") + " " + text(item, "tv_exchange_value") + " on "
                    + app.getResources().getResourceEntryName(shadowOf(background.getDrawable()).getCreatedFromResId()));
        }
        for (int i : new int[]{0, 3}) {
            goods.getChildAt(i).performClick();
            GameExchangeActivity page = Robolectric.buildActivity(GameExchangeActivity.class,
                    shadowOf(store).getNextStartedActivity()).setup().get();
            View window = page.getWindow().getDecorView();
            System.out.println("goods page: " + text(window, "tv_exchange_name") + ", " + text(window, "tv_exchange_coin")
                    + ", " + text(window, "tv_product_details") + ", button " + text(window, "tv_start_exchange"));
            click(window, "tv_start_exchange");
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) {
                System.out.println("  refused: opens " + next.getComponent().getShortClassName());
                continue;
            }
            Dialog dialog = latest();
            System.out.println("  dialog " + describe(dialog));
            type(dialog.getWindow().getDecorView(), "et_phone", "13812345678");
            click(dialog.getWindow().getDecorView(), "tv_start");
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast() + ", gold " + HXGameSDK.goldNumber);
        }
    }

    /** Lists each kind of record: exchanges, prizes (an unclaimed one claimed, filtered once) and the winners. */
    private void records() throws Exception {
        System.out.println("a prize left unclaimed:");
        click(lucky.getWindow().getDecorView(), "iv_start");
        click(spin().getWindow().getDecorView(), "img_close");
        for (int type : new int[]{1001, 1002, 1004}) {
            hxgcoa.start(home.get(), type);
            ActivityController<hxgcoa> page = Robolectric.buildActivity(hxgcoa.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup();
            View window = page.get().getWindow().getDecorView();
            RecyclerView list = rows(window);
            Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            System.out.println(text(window, "tv_title") + ":");
            printRows(list);
            if (type == 1001) {
                click(list.getChildAt(0), "tv_details");
                System.out.println("  details: " + describe(latest()));
            } else if (type == 1002) {
                click(list.getChildAt(0), "tv_details");
                Dialog dialog = latest();
                System.out.println("  claim: " + describe(dialog));
                type(dialog.getWindow().getDecorView(), "et_phone", "13812345678");
                click(dialog.getWindow().getDecorView(), "tv_start");
                Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
                System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
                page.pause().resume();
                Await.until(() -> list.getChildCount() > 0 && text(list.getChildAt(0), "tv_state").equals("发放成功"));
                click(list.getChildAt(0), "tv_details");
                System.out.println("  details: " + describe(latest()));
                click(window, "tv_filter");
                View filter = latest().getWindow().getDecorView();
                RecyclerView states = (RecyclerView) view(filter, "rv_state");
                states.getChildAt(3).performClick();
                type(filter, "et_search", "碎片");
                System.out.println("  filter: " + text(states.getChildAt(3), "item_state") + ", name 碎片:");
                click(filter, "tv_confirm");
                printRows(list);
            }
        }
    }

    private void printLucky() {
        View window = lucky.getWindow().getDecorView();
        System.out.println("lucky: " + text(window, "tv_remain_times") + ", gold " + HXGameSDK.goldNumber);
        if (!text(window, "tv_lucky_list").isEmpty()) {
            System.out.println("  " + text(window, "tv_lucky_list"));
        }
    }

    /** Lets the wheel spin out and gives the prize's dialog. */
    private Dialog spin() throws Exception {
        Dialog before = latest();
        Await.until(() -> !lucky.findViewById(Utils.getIdByName(lucky, "iv_start")).isEnabled());
        idle(5000);
        Await.until(() -> latest() != before);
        Dialog dialog = latest();
        System.out.println("draw: " + describe(dialog) + "; gold " + HXGameSDK.goldNumber);
        return dialog;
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

    private static int type(Dialog dialog) {
        Class<?>[] types = {PrizeInputDialog.class, PrizeAddressDialog.class, RemainingChanceDialog.class,
                GridPrizeDialog.class, WinningRemarkDialog.class};
        return Arrays.asList(types).indexOf(dialog.getClass()) + 1;
    }

    private static String describe(Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(dialog.getClass().getSimpleName());
        for (String id : new String[]{"tv_title", "tv_winning", "tv_center", "tvGoodsValue", "tvDateValue",
                "tvDebrisValue", "tvSystemInfoValue", "tvGoodNameValue", "tvCurrencyValue", "tv_bottom", "tv_start", "tv_free", "tv_times"}) {
            View view = view(window, id);
            if (view instanceof TextView && view.isShown()) {
                text.append(id.equals("tv_title") ? ": " : " | ").append(((TextView) view).getText());
            }
        }
        return text.toString().replace('\n', ' ');
    }

    private static RecyclerView rows(View window) {
        for (String id : new String[]{"rv_exchange_record", "rv_lucky_record", "rv_lucky_list"}) {
            View view = view(window, id);
            if (view != null) {
                return (RecyclerView) view;
            }
        }
        return null;
    }

    private static void printRows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int count = list.getVisibility() == View.VISIBLE ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder(" ");
            for (String id : new String[]{"tv_name", "tv_user_info", "tv_info", "tv_state", "tv_date"}) {
                View view = view(holder.itemView, id);
                if (view instanceof TextView) {
                    row.append(" ").append(((TextView) view).getText());
                }
            }
            System.out.println(row);
        }
        System.out.println("  (" + count + " rows)");
    }

    private static View view(View root, String id) {
        return root.findViewById(Utils.getIdByName(root.getContext(), id));
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static boolean visible(View root, String id) {
        return view(root, id).getVisibility() == View.VISIBLE;
    }

    private static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    private static void click(View root, String id) {
        ShadowToast.reset();
        view(root, id).performClick();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Shows the details of one exchangeable goods item and starts its exchange flow. start passes the
 * Goods as a serializable extra under "key_goods". onCreate finds the views, bindData reads the
 * goods and renders its name, price, description and requirement text, then bindListeners wires
 * the back and exchange buttons. requiredGold, set in bindData, is compared with the SDK-wide
 * HXGameSDK.goldNumber both when styling the button and on each click. The click either sends the
 * user to CoinTaskActivity or opens one of three exchange dialogs, chosen by goods type.
 */
package com.qq.e.o.minigame.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.e.o.minigame.data.model.Goods;
import com.qq.ad.minigame.dialog.PhoneExchangeDialog;
import com.qq.ad.minigame.dialog.AddressExchangeDialog;
import com.qq.ad.minigame.dialog.GoodsExchangeDialog;
import com.qq.e.o.utils.Utils;

import java.util.Locale;

public class GameExchangeActivity extends HXBaseActivity {
    private TextView titleText;
    private ImageView backButton;

    //exchange items
    private TextView exchangeNameText;
    private TextView coinText;
    private TextView detailsText;
    private TextView requireText;
    private TextView startExchangeButton;

    /**
     * Read from the intent in bindData and used again by the exchange click handler for its name,
     * id, price and type.
     */
    private Goods goods;

    /**
     * The goods' price in gold, copied in bindData; compared with HXGameSDK.goldNumber on render
     * and on click.
     */
    private double requiredGold;

    private void findViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        backButton = findViewById(Utils.getIdByName(this, "iv_return"));
        exchangeNameText = findViewById(Utils.getIdByName(this, "tv_exchange_name"));
        coinText = findViewById(Utils.getIdByName(this, "tv_exchange_coin"));
        detailsText = findViewById(Utils.getIdByName(this, "tv_product_details"));
        requireText = findViewById(Utils.getIdByName(this, "tv_exchange_require"));
        startExchangeButton = findViewById(Utils.getIdByName(this, "tv_start_exchange"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_exchange"));
        // On API 23 and later the status bar gets dark icons and the content is laid out behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // findViews must run first because bindData and bindListeners dereference the view fields
        // it assigns.
        findViews();
        bindData();
        bindListeners();
    }

    public static void start(Context context, Goods goods) {
        Intent intent = new Intent(context, GameExchangeActivity.class);
        intent.putExtra("key_goods", goods);
        context.startActivity(intent);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is read again at click time rather than taken from bindData; a
                // balance equal to the price (for example 100 required, 100 held) counts as
                // enough.
                if (requiredGold > HXGameSDK.goldNumber) {
                    //not enough gold: go earn some
                    Intent intent = new Intent(GameExchangeActivity.this, CoinTaskActivity.class);
                    startActivity(intent);
                } else {
                    String goodsName = goods.getGoodsName();
                    int id = goods.getGoodsId();
                    // The price reaches the dialogs through setCoinAmount for the address and
                    // phone dialogs and through setPrice for the generic one.
                    double amount = goods.getExchangeGold();
                    int goodsType = goods.getGoodsType();
                    // Goods type 2 uses the address dialog, type 1 the phone dialog (as the
                    // exchange records show them), and any other value falls through to the
                    // generic goods dialog.
                    if (2 == goodsType) {
                        AddressExchangeDialog addressExchangeDialog = new AddressExchangeDialog(GameExchangeActivity.this);
                        addressExchangeDialog.setGoodsName(goodsName);
                        addressExchangeDialog.setGoodsId(id);
                        addressExchangeDialog.setCoinAmount(amount);
                        addressExchangeDialog.show();
                    } else if (1 == goodsType){
                        PhoneExchangeDialog phoneExchangeDialog = new PhoneExchangeDialog(GameExchangeActivity.this);
                        phoneExchangeDialog.setGoodsName(goodsName);
                        phoneExchangeDialog.setGoodsId(id);
                        phoneExchangeDialog.setCoinAmount(amount);
                        phoneExchangeDialog.show();
                    } else {
                        GoodsExchangeDialog goodsExchangeDialog = new GoodsExchangeDialog(GameExchangeActivity.this);
                        goodsExchangeDialog.setGoodsName(goodsName);
                        goodsExchangeDialog.setGoodsId(id);
                        goodsExchangeDialog.setPrice(amount);
                        goodsExchangeDialog.show();
                    }
                }
            }
        });
    }

    private void bindData() {
        // Precondition: the activity must be started with a key_goods extra, as start does;
        // without it goods is null and the lines below fail.
        goods = (Goods) getIntent().getSerializableExtra("key_goods");
        titleText.setText("兑换详情");
        exchangeNameText.setText(goods.getGoodsName());
        requiredGold = goods.getExchangeGold();
        // The number is wrapped in a font tag so that Html.fromHtml colours only the price and
        // leaves the 金币 suffix in the default colour.
        String html = String.format(Locale.getDefault(),
                "<font color=\"#FC7457\">%s</font>金币",
                Utils.formatDouble(requiredGold));
        coinText.setText(Html.fromHtml(html));
        detailsText.setText(goods.getGoodsDescription());
        // The requirement text from the goods is parsed as HTML, so any tags in it render as
        // markup rather than literal text.
        requireText.setText(Html.fromHtml(goods.getGoodsRequire()));

        // Only the insufficient-balance case restyles the button; otherwise the layout's defaults
        // stay. The button remains clickable, and the click handler sends the user to earn coins.
        if (requiredGold > HXGameSDK.goldNumber) {
            startExchangeButton.setText("余额不足，去赚金币");
            startExchangeButton.setTextColor(ContextCompat.getColor(this, Utils.getColorByName(this, "hxg_color_ff2a2a")));
            startExchangeButton.setBackgroundResource(Utils.getDrawableByName(this, "hxg_bg_btn_exchange_disabled"));
        }
    }
}

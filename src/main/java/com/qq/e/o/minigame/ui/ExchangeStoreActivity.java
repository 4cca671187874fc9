/*
 * Shows the goods that can be exchanged for coins in a two-column grid, with the user's coin
 * balance above them. onCreate looks up every view by resource name and wires the click handlers
 * once. Each onResume re-reads the balance from the shared HXGameSDK.goldNumber and requests the
 * goods list again, so data is fresh after returning from another screen. A failed request, an
 * unparsable body or a non-zero error code shows an error overlay, and its retry button repeats
 * the same request.
 */
package com.qq.e.o.minigame.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.GoodsAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameExchangeStoreReq;
import com.qq.e.o.minigame.data.api.GameExchangeStoreResp;
import com.qq.e.o.minigame.data.model.Goods;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class ExchangeStoreActivity extends HXBaseActivity {

    private TextView titleText;
    private ImageView backButton;
    private TextView rightText;
    private TextView coinCountText;
    private TextView makeCoinText;

    private TextView noGoodsText;
    private RecyclerView goodsRecycler;
    private RelativeLayout errorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name through Utils at runtime, so they must
        // match the resource names exactly.
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_store"));

        // The light status bar flag needs API 23 (M), so older devices keep the default status bar
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initViews();
        initTitle();
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        coinCountText.setText(Utils.formatDouble(HXGameSDK.goldNumber));
        // The request runs on every resume, not only on first creation.
        loadGoods();
    }

    private void loadGoods() {
        GameExchangeStoreReq req = new GameExchangeStoreReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(this));

        HXGameHttpUtil.sendGameExchangeStoreReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                showError();
            }

            @Override
            public void onSuccess(int code, String body) {
                GameExchangeStoreResp resp = JsonUtil.parseObject(body, GameExchangeStoreResp.class);
                // An unparsable body and a server error code are handled the same way: both show
                // the error overlay.
                if (resp == null || resp.getErrorCode() != 0) {
                    showError();
                    return;
                }

                // showError hides the history link, so a later successful load must show it again
                // alongside hiding the overlay.
                errorContainer.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                List<Goods> goodsList = resp.getGoodsList();
                // A null or empty list shows the no-goods text and hides the grid rather than
                // leaving an empty grid.
                if (goodsList != null && goodsList.size() > 0) {
                    GridLayoutManager layoutManager = new GridLayoutManager(ExchangeStoreActivity.this, 2);
                    goodsRecycler.setLayoutManager(layoutManager);
                    goodsRecycler.setAdapter(new GoodsAdapter(ExchangeStoreActivity.this, goodsList));
                } else {
                    noGoodsText.setVisibility(View.VISIBLE);
                    goodsRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens hxgcoa with the code 1001; GameSignActivity makes the same call with 1003.
                hxgcoa.start(ExchangeStoreActivity.this, 1001);
            }
        });

        makeCoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeStoreActivity.this, CoinTaskActivity.class));
            }
        });
    }

    private void initTitle() {
        titleText.setText("兑换商城");
        rightText.setText("兑换记录");
        rightText.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        backButton = findViewById(Utils.getIdByName(this, "iv_return"));
        coinCountText = findViewById(Utils.getIdByName(this, "tv_coin_count"));
        makeCoinText = findViewById(Utils.getIdByName(this, "tv_make_coin"));
        rightText = findViewById(Utils.getIdByName(this, "tv_right_text"));
        noGoodsText = findViewById(Utils.getIdByName(this, "tv_no_goods"));
        goodsRecycler = findViewById(Utils.getIdByName(this, "rv_goods"));
        errorContainer = findViewById(Utils.getIdByName(this, "rl_error"));

        // The no-goods text starts hidden, and only an empty or null goods list in loadGoods shows
        // it.
        noGoodsText.setVisibility(View.GONE);
        findViewById(Utils.getIdByName(this, "tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });
        // 拦截错误页的点击，避免点到下层视图
        errorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The history link is hidden while the error overlay is up and comes back only when a later
     * load succeeds.
     */
    private void showError() {
        rightText.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }
}

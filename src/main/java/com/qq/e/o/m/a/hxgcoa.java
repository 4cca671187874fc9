/*
 * Record screen that hosts one of four fragments, selected by an integer extra passed through
 * start. showFragmentForType places the fragment into the container and sets the matching title.
 * The filter button appears only for type 1002, where it opens the filter dialog of the
 * prize-record fragment.
 */
package com.qq.e.o.m.a;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.o.minigame.ui.LuckyRecordFragment;
import com.qq.e.o.minigame.ui.LuckyListFragment;
import com.qq.e.o.minigame.ui.ExchangeRecordFragment;
import com.qq.e.o.minigame.R;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.e.o.utils.Utils;

public class hxgcoa extends HXBaseActivity {

    private TextView titleView;
    private ImageView returnButton;
    private TextView filterView;
    /**
     * Assigned only for type 1002; for every other type it stays null, so the filter click does
     * nothing.
     */
    private LuckyRecordFragment prizeRecordFragment;

    private void initViews() {
        titleView = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        filterView = findViewById(Utils.getIdByName(this, "tv_filter"));
    }

    private void bindListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prizeRecordFragment != null) {
                    prizeRecordFragment.showFilterDialog();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_common"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // initViews has to come first, because showFragmentForType writes to filterView and
        // titleView.
        initViews();
        showFragmentForType();
        bindListeners();
    }

    /**
     * The type is passed as the extra "key_record_type". Any value other than 1001, 1002 or 1003
     * opens the winners list.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, hxgcoa.class);
        intent.putExtra("key_record_type", type);
        context.startActivity(intent);
    }

    private void showFragmentForType() {
        // Defaults to 1001 (exchange records) when the extra is missing.
        int type = getIntent().getIntExtra("key_record_type", 1001);
        String title;
        // Hidden by default; only the 1002 branch shows the filter button again.
        filterView.setVisibility(View.GONE);
        if (1001 == type) {
            // replace swaps out whatever fragment currently sits in fl_container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, ExchangeRecordFragment.newInstance())
                    .commit();
            title = "兑换记录";
        } else if (1002 == type) {
            filterView.setVisibility(View.VISIBLE);
            // A reference is kept so the filter button can reach this fragment's dialog.
            prizeRecordFragment = LuckyRecordFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, prizeRecordFragment)
                    .commit();
            title = "中奖记录";
        } else if (1003 == type) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, hxgcrf.newInstance())
                    .commit();
            title = "金币明细";
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, LuckyListFragment.newInstance())
                    .commit();
            title = "中奖名单";
        }
        titleView.setText(title);
    }
}

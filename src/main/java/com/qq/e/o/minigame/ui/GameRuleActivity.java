/*
 * Displays a caller-supplied rule text, rendered as HTML, under a fixed title. Callers go through
 * the static start method, which places the text in the intent under KEY_GAME_RULE_CONTENT.
 * onCreate binds the views, reads that extra into the text view, then wires the back button.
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

import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.e.o.utils.Utils;

/**
 * 详细规则
 */
public class GameRuleActivity extends HXBaseActivity {
    private static final String KEY_GAME_RULE_CONTENT = "key_game_rule_content";

    private ImageView returnButton;
    private TextView titleView;
    private TextView ruleView;

    /**
     * The rule string travels as an intent extra. A null or empty value is allowed and leaves the
     * rule view showing its layout default.
     */
    public static void start(Context context, String rule) {
        Intent intent = new Intent(context, GameRuleActivity.class);
        intent.putExtra(KEY_GAME_RULE_CONTENT, rule);
        context.startActivity(intent);
    }

    private void bindViews() {
        titleView = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        ruleView = findViewById(Utils.getIdByName(this, "tv_rule"));
    }

    private void setListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_rule"));
        // The light status bar flag switches the status bar icons to dark so they stay visible
        // over a light background; applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        bindViews();
        showRuleContent();
        setListeners();
    }

    private void showRuleContent() {
        Intent intent = getIntent();
        String rule = intent.getStringExtra(KEY_GAME_RULE_CONTENT);
        titleView.setText("抽奖规则介绍");
        // Html.fromHtml turns tags in the rule into styled text. When the extra is missing or
        // empty, the view keeps its layout text, but the title is still set.
        if (rule != null && !rule.isEmpty()) {
            ruleView.setText(Html.fromHtml(rule));
        }
    }
}

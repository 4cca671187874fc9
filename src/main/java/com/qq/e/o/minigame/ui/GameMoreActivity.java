/*
 * Lists a game group and title supplied by the caller, without any network request. start packs
 * the list as a Serializable extra and the title as a string extra under two fixed keys.
 * setupGameList reads them back during onCreate and fills a vertical RecyclerView through
 * TypedGameAdapter. initViews must run first because setupGameList and setListeners use the views
 * it finds.
 */
package com.qq.e.o.minigame.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.TypedGameAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class GameMoreActivity extends HXBaseActivity {

    private ImageView returnButton;
    private TextView titleText;
    private RecyclerView gameListView;

    /**
     * The keys written here must match the ones read in setupGameList. The cast needs the caller's
     * List to be Serializable (an ArrayList is), or it throws ClassCastException.
     */
    public static void start(Context context, List<Gs> dataList, String title) {
        Intent intent = new Intent(context, GameMoreActivity.class);
        intent.putExtra("key_game_data", (Serializable) dataList);
        intent.putExtra("key_game_name", title);
        context.startActivity(intent);
    }

    private void initViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        gameListView = findViewById(Utils.getIdByName(this, "rv_more_game"));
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
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_more"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        initViews();
        setupGameList();
        setListeners();
    }

    @SuppressWarnings("unchecked")
    private void setupGameList() {
        // The cast is unchecked; if the activity is started without this extra, the value is null
        // and is passed to the adapter as is.
        List<Gs> dataList = (List<Gs>) getIntent().getSerializableExtra("key_game_data");
        String title = getIntent().getStringExtra("key_game_name");
        // The title comes only from the intent, so a missing extra leaves the title text empty.
        titleText.setText(title);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        // A vertical LinearLayoutManager gives one game per row in a scrolling column.
        gameListView.setLayoutManager(lm);
        TypedGameAdapter adapter = new TypedGameAdapter(this, dataList);
        gameListView.setAdapter(adapter);
    }
}

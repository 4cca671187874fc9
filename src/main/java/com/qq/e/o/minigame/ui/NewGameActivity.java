/*
 * Shows the newest games in a three-column grid. The list comes from the newGameList field of the
 * HXGameSDK singleton, not from a request, so the screen shows what that field holds when onCreate
 * runs. A null or empty list hides the grid and shows the no-new-game text; otherwise
 * PlayingCountAdapter fills the grid.
 */
package com.qq.e.o.minigame.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.PlayingCountAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class NewGameActivity extends HXBaseActivity {

    private ImageView returnButton;
    private TextView titleText;
    private RecyclerView gameListView;
    private TextView noNewGameText;

    private void loadNewGames() {
        // This method is called only from onCreate, so the list is read once; later changes to the
        // field appear only when the activity is created again.
        List<Gs> newGameList = HXGameSDK.getInstance().newGameList;
        // The title is set whatever the list holds, so it also shows over the empty state.
        titleText.setText("新游戏");
        if (newGameList == null || newGameList.size() == 0) {
            gameListView.setVisibility(View.GONE);
            noNewGameText.setVisibility(View.VISIBLE);
        } else {
            PlayingCountAdapter adapter = new PlayingCountAdapter(this, newGameList);
            // The span count is 3, so, for example, seven games fill rows of 3, 3 and 1.
            GridLayoutManager glm = new GridLayoutManager(this, 3);
            gameListView.setLayoutManager(glm);
            gameListView.setAdapter(adapter);
        }
    }

    private void initViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        noNewGameText = findViewById(Utils.getIdByName(this, "tv_no_new"));
        gameListView = findViewById(Utils.getIdByName(this, "rv_new_game"));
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
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_new"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // initViews must come first, because loadNewGames and setListeners dereference the view
        // fields it assigns.
        initViews();
        loadNewGames();
        setListeners();

    }

}

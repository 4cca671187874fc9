/*
 * Lets the player search games by keyword. Hot games held by the SDK singleton fill a four-column
 * grid, and past keywords appear as tappable tags. A search request then fills a vertical result
 * list or shows the empty view. History is kept as one comma-joined string in shared preferences,
 * most recent first and capped at ten entries; saveHistory, loadHistory and clearHistory reach it
 * through getHistoryPrefs. Searches start from the keyboard search action, the search view or a
 * history tag. Each saves the keyword before sending the request.
 */
package com.qq.e.o.minigame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXBaseActivity;
import com.qq.minigame.adapter.GameAdapter;
import com.qq.minigame.adapter.TypedGameAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameSearchReq;
import com.qq.e.o.minigame.data.api.GameSearchResp;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.ad.minigame.dialog.BaseLuckyDialog;
import com.qq.ad.minigame.dialog.InformationDialog;
import com.qq.e.o.minigame.views.HXFlowLayout;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameSearchActivity extends HXBaseActivity {
    private ImageView returnButton;
    private TextView clearHistoryView;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView historyLabel;
    private RecyclerView hotSearchList;
    private HXFlowLayout historyFlowLayout;
    private RecyclerView searchResultList;
    private FrameLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_search"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // bindViews must come before loadHotSearch and setListeners, which both use the fields it
        // assigns.
        bindViews();
        loadHotSearch();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is redrawn on every resume, so keywords saved during earlier searches appear
        // when the user comes back.
        refreshHistory();
    }

    private void setListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the input rather than the Editable argument. Emptying the field hides the
                // clear button, the result list and the empty view, and redraws history, returning
                // the screen to its initial state.
                if (searchInput.getText().toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    refreshHistory();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed (returns true); any other action
                // returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    GameSearchActivity.this.search(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void loadHotSearch() {
        // Sets the starting state: no clear button, no empty view, no results. Only the hot grid
        // and history can show.
        clearButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        List<Gs> hotGames = HXGameSDK.getInstance().hotSearchList;
        // With a null or empty hot list the grid gets no adapter and stays blank.
        if (hotGames != null && hotGames.size() > 0) {
            // Caps the grid at eight items. For example, 12 hot games show the first 8 as two rows
            // of four, while 5 games show all 5. The adapter receives a subList view of the SDK
            // list, not a separate copy.
            int num = Math.min(hotGames.size(), 8);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            hotSearchList.setLayoutManager(gridLayoutManager);
            GameAdapter gameAdapter = new GameAdapter(this, hotGames.subList(0, num));
            hotSearchList.setAdapter(gameAdapter);
        }
    }

    private void bindViews() {
        returnButton = findViewById(Utils.getIdByName(this, "iv_return"));
        searchInput = findViewById(Utils.getIdByName(this, "et_search"));
        clearButton = findViewById(Utils.getIdByName(this, "iv_clear"));

        historyLabel = findViewById(Utils.getIdByName(this, "tv_history_label"));
        hotSearchList = findViewById(Utils.getIdByName(this, "rv_hot_search"));
        historyFlowLayout = findViewById(Utils.getIdByName(this, "flow_layout"));

        searchResultList = findViewById(Utils.getIdByName(this, "rv_search_result"));

        clearHistoryView = findViewById(Utils.getIdByName(this, "tv_clear_history"));

        emptyView = findViewById(Utils.getIdByName(this, "fl_empty"));

        View searchView = findViewById(Utils.getIdByName(this, "tv_search"));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSearchActivity.this.search(searchInput.getText().toString());
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs confirmation in a dialog; cancelling does nothing.
                InformationDialog informationDialog = new InformationDialog(GameSearchActivity.this);
                informationDialog.setMessage("清空历史后将不会恢复哦!");
                informationDialog.setButtonText("确定清理");
                informationDialog.setCallback(new BaseLuckyDialog.DialogListener() {
                    @Override
                    public void onConfirmed(Dialog dialog) {
                        // Removes the stored history, then redraws it; the empty list hides the
                        // label, the tags and the clear link.
                        GameSearchActivity.clearHistory(GameSearchActivity.this);
                        GameSearchActivity.this.refreshHistory();
                    }

                    @Override
                    public void onCancelled(Dialog dialog) {

                    }

                });
                informationDialog.show();
            }
        });

    }

    private void refreshHistory() {
        List<String> historyList = GameSearchActivity.loadHistory(this);
        // The history label, tags and clear link are shown or hidden together, depending on
        // whether any keyword is stored.
        if (historyList.size() > 0) {
            historyLabel.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            showHistory(historyList);
        } else {
            historyLabel.setVisibility(View.GONE);
            historyFlowLayout.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    private static List<String> loadHistory(Context context) {
        SharedPreferences history = GameSearchActivity.getHistoryPrefs(context);
        String historyString = history.getString("search_history", "");
        // String.split drops trailing empty strings, so a stored "a,b," yields [a, b]. An empty
        // stored string, however, yields one empty element.
        String[] histories = historyString.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(histories));
        // Handles the single-empty-element case that comes from a missing or empty preference, so
        // the caller sees an empty list instead of one blank tag.
        if (historyList.size() == 1) {
            String first = historyList.get(0);
            if (first.equals("")) {
                historyList.clear();
            }
        }
        return historyList;
    }

    private void search(String keyword) {
        // An empty keyword does nothing: no request and no history entry. Whitespace-only input is
        // not empty and goes through.
        if (keyword.isEmpty()) {
            return;
        }
        // The keyword is saved before the request, so it stays in history even when the request
        // fails.
        hideKeyboard();
        GameSearchActivity.saveHistory(this, keyword);


        // search api
        GameSearchReq gameSearchReq = new GameSearchReq();
        // The terminal info is built from the application context.
        gameSearchReq.setTerminalInfo(TInfoUtil.getTInfo(getApplicationContext()));
        gameSearchReq.setKeywords(keyword);

        HXGameHttpUtil.sendGameSearchReq(gameSearchReq, new HttpUtil.HttpUtilCallback() {
            public void onFailed(int statusCode, Throwable error) {
                // A failed request is shown the same way as no results: the empty view appears.
                GameSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
            }

            public void onSuccess(int statusCode, String content) {
                GameSearchResp gameSearchResp = JsonUtil.parseObject(content, GameSearchResp.class);
                // Results are shown only for a parsed response with error code 0 and at least one
                // game; every other case shows the empty view.
                if (gameSearchResp != null && gameSearchResp.getErrorCode() == 0) {
                    List<Gs> gameList = gameSearchResp.getGameList();
                    int size = gameList.size();
                    if (size > 0) {
                        GameSearchActivity.this.emptyView.setVisibility(View.GONE);
                        GameSearchActivity.this.showSearchResult(gameList);
                    } else {
                        GameSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    GameSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Nothing is hidden when no view has focus or the input method service is unavailable.
        View view = this.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSearchResult(List<Gs> gameInfoList) {
        // Each call builds a fresh layout manager and adapter, replacing any earlier results in
        // the list.
        searchResultList.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(layoutManager);
        TypedGameAdapter typedGameAdapter = new TypedGameAdapter(this, gameInfoList);
        searchResultList.setAdapter(typedGameAdapter);
    }

    private static void clearHistory(Context context) {
        SharedPreferences sp = GameSearchActivity.getHistoryPrefs(context);
        // Removing the key makes the next loadHistory fall back to the "" default, which yields an
        // empty list.
        sp.edit().remove("search_history").apply();
    }

    private static void saveHistory(Context context, String value) {
        // Guards direct callers as well; search already rejects empty keywords.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences sp = GameSearchActivity.getHistoryPrefs(context);

        String spValue = sp.getString("search_history", "");
        String[] histories = spValue.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(histories));

        SharedPreferences.Editor editor = sp.edit();

        if (historyList.size() > 0) {
            // Removes only the first earlier occurrence of the same keyword, so a repeat moves to
            // the front instead of appearing twice. For example, [b, a] plus a gives [a, b].
            for (int i = 0; i < historyList.size(); i++) {
                String history = historyList.get(i);
                if (value.equals(history)) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, value);
            // Entries are added one at a time, so the list reaches at most eleven here, and
            // dropping the last entry keeps ten. The dropped entry is the oldest one, or the blank
            // element carried over from an empty store.
            if (historyList.size() > 10) {
                historyList.remove(historyList.size() - 1);
            }
            // Each entry is followed by a comma. Example: the first save into an empty store turns
            // [""] into [kw, ""], which is stored as "kw,,". loadHistory's split then drops the
            // trailing empty strings and reads back [kw].
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                String history = historyList.get(i);
                sb.append(history);
                sb.append(",");
            }
            String newValue = sb.toString();
            editor.putString("search_history", newValue);
            editor.apply();
        } else {
            editor.putString("search_history", value + ",");
            editor.commit();
        }
    }

    private static SharedPreferences getHistoryPrefs(Context context) {
        // All history reads and writes go through this one preferences file, whose name comes from
        // Utils.getBase64String applied to a constant.
        return Utils.getSPByName(context, Utils.getBase64String("aHhfbWluaV9nYW1l"));
    }

    /**
     * Rebuilds the tag row from scratch each time. The existing children are removed first, so
     * repeated refreshes do not stack duplicate tags.
     */
    private void showHistory(List<String> historyList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tags get 16dp horizontal and 8dp vertical padding. Margins are 8dp horizontally and 4dp
        // vertically. One LayoutParams object is shared by every tag.
        final int hp = DisplayUtil.dp2px(this, 16f);
        final int sp = DisplayUtil.dp2px(this, 8f);
        final int vp = DisplayUtil.dp2px(this, 4f);
        layoutParams.setMargins(sp, vp, sp, vp);

        if (historyFlowLayout != null) {
            historyFlowLayout.removeAllViews();
        }
        for (int i = 0; i < historyList.size(); i++) {
            final TextView tagView = new TextView(this);
            tagView.setPadding(hp, sp, hp, sp);
            final String tag = historyList.get(i);
            tagView.setText(tag);
            // Long keywords stay on one line, with width limited to ten ems.
            tagView.setMaxEms(10);
            tagView.setSingleLine();
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tagView.setTextColor(ContextCompat.getColor(this, Utils.getColorByName(this, "hxg_color_666")));
            tagView.setBackgroundResource(Utils.getDrawableByName(this, "hxg_bg_btn_task_start"));
            tagView.setLayoutParams(layoutParams);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the tag text into the input also fires the text watcher, which shows
                    // the clear button. The search then saves the keyword again, which moves it to
                    // the front of the history.
                    GameSearchActivity.this.searchInput.setText(tagView.getText());
                    GameSearchActivity.this.search(searchInput.getText().toString());
                }
            });
            historyFlowLayout.addView(tagView, layoutParams);
        }
    }

}

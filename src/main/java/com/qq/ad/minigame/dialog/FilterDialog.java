/*
 * Builds a filter sheet with a search box and a grid of single-choice state chips, then reports
 * the chosen state code and the trimmed keyword through FilterCallback. onCreate inflates the
 * layout and runs initView, which creates the adapter before initStates fills it. The chip
 * listener and both buttons share selectedState and stateList. Both action buttons hide the
 * keyboard, notify the callback and dismiss; the close icon only dismisses.
 */
package com.qq.ad.minigame.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.minigame.adapter.StateAdapter;
import com.qq.minigame.adapter.StateBean;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog {

    /**
     * Holds the state code of the checked chip, not its position. It starts at -1, the code of the
     * pre-checked first chip, so confirming without a tap sends -1.
     */
    private int selectedState = -1;
    private final Context context;
    private FilterCallback callback;
    private List<StateBean> stateList;
    private StateAdapter adapter;
    public FilterDialog(@NonNull Context context) {
        super(context, Utils.getStyleByName(context,"hxg_dialog_custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context,"hxg_dialog_filter"));
        initView();
    }

    /**
     * adapter must already exist, since the list is handed to it at the end. A second call clears
     * and refills the same list and leaves only the first chip checked.
     */
    private void initStates() {
        if (stateList == null) {
            stateList = new ArrayList<>();
        } else {
            stateList.clear();
        }
        stateList.add(new StateBean(-1,"全部",true));
        stateList.add(new StateBean(0,"待兑奖",false));
        stateList.add(new StateBean(1,"审核中",false));
        stateList.add(new StateBean(2,"发放成功",false));
        stateList.add(new StateBean(3,"发放失败",false));

        adapter.setItems(stateList);

    }

    @SuppressLint("SetTextI18n")
    public void initView() {
        RecyclerView rvState = findViewById(Utils.getIdByName(context,"rv_state"));
        View imgClose = findViewById(Utils.getIdByName(context,"img_close"));
        EditText etSearch = findViewById(Utils.getIdByName(context,"et_search"));
        ImageView ivClear = findViewById(Utils.getIdByName(context,"iv_clear"));
        // Three columns, so the five chips wrap into a row of three and a row of two.
        rvState.setLayoutManager(new GridLayoutManager(context,3));
        adapter = new StateAdapter(context,null);
        rvState.setAdapter(adapter);
        initStates();
        adapter.setListener(new StateAdapter.OnStateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single choice: every chip is unchecked before the tapped one is checked.
                // Positions map to codes by list order; for example, tapping position 2 sets
                // selectedState to 1.
                for (StateBean bean : stateList) {
                    bean.setChecked(false);
                }
                StateBean check = stateList.get(position);
                check.setChecked(true);
                selectedState = check.getState();
                adapter.notifyDataSetChanged();
            }
        });

        // The clear icon starts hidden. The watcher below shows it only while the box holds text.
        ivClear.setVisibility(View.GONE);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    ivClear.setVisibility(View.GONE);
                }else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.getText().clear();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        // context must be an Activity here, or the casts in this handler and in the confirm
        // handler throw ClassCastException.
        findViewById(Utils.getIdByName(context,"tv_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard((Activity)context,etSearch);
                etSearch.clearFocus();
                if (callback!=null) callback.onCancel(FilterDialog.this);
                dismiss();

            }
        });
        findViewById(Utils.getIdByName(context,"tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard((Activity)context,etSearch);
                etSearch.clearFocus();
                // The keyword is trimmed, so "  abc " arrives as "abc" and whitespace-only input
                // arrives as an empty string.
                if (callback!=null) callback.onConfirm(selectedState,etSearch.getText().toString().trim(),FilterDialog.this);
                dismiss();

            }
        });

    }

    /**
     * Returns this for chaining. The field is read only when a button is clicked, so setting it
     * any time before then is enough.
     */
    public FilterDialog setCallback(FilterCallback callback) {
        this.callback = callback ;
        return this;
    }


    // 隐藏键盘
    private void hideKeyboard(Activity activity,EditText edittext){
        // The keyboard is hidden only when the activity has a focused view. The window token comes
        // from the search box, not from that focused view.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(view != null && imm != null){
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * onConfirm receives the state code and the keyword. onCancel fires only for the cancel
     * button, not for the close icon.
     */
    public interface FilterCallback {
        void onConfirm(int state,String keyword,Dialog dialog);
        void onCancel(Dialog dialog);
    }

}

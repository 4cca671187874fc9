/*
 * Shows the current user's prize records and lets the host filter them locally. Each resume, and
 * the public reload, call loadRecords. It first installs an empty LuckyRecordAdapter, then
 * requests the records with terminal info and the stored user id. The callback stores the result
 * in records and pushes it into that same adapter. showFilterDialog works only on that stored
 * list: confirm shows a filtered copy and cancel restores the full list, with no new request.
 */
package com.qq.e.o.minigame.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.minigame.adapter.LuckyRecordAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameLuckyRecordReq;
import com.qq.e.o.minigame.data.api.GameLuckyRecordResp;
import com.qq.e.o.minigame.data.model.LuckyRecord;
import com.qq.ad.minigame.dialog.FilterDialog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LuckyRecordFragment extends Fragment {
    private RecyclerView recordListView;
    private RelativeLayout errorView;
    private TextView noRecordText;
    /**
     * The load callback and the filter dialog share these two fields: records holds the last full
     * server list, and adapter holds whatever subset is currently displayed.
     */
    private LuckyRecordAdapter adapter;
    private List<LuckyRecord> records;

    public static LuckyRecordFragment newInstance() {
        return new LuckyRecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(Utils.getLayoutByName(requireContext(), "hxg_fragment_lucky_record"), container, false);
        recordListView = v.findViewById(Utils.getIdByName(requireContext(), "rv_lucky_record"));
        noRecordText = v.findViewById(Utils.getIdByName(requireContext(), "tv_no_record"));
        errorView = v.findViewById(Utils.getIdByName(requireContext(), "rl_error"));
        // The empty listener stops taps on the overlay from falling through to the list.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不作为，点击不跳转
            }
        });
        v.findViewById(Utils.getIdByName(requireContext(), "tv_retry")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });


        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the records current after the user wins elsewhere and
        // comes back.
        reload();
    }

    private void loadRecords() {
        // The view is reset before the request is sent: the no-record text is hidden and a fresh
        // adapter with null records clears stale rows while the request is in flight.
        noRecordText.setVisibility(View.GONE);
        adapter = new LuckyRecordAdapter(requireContext(), null);
        LinearLayoutManager lm = new LinearLayoutManager(requireContext());
        lm.setOrientation(RecyclerView.VERTICAL);
        recordListView.setLayoutManager(lm);
        recordListView.setAdapter(adapter);

        GameLuckyRecordReq req = new GameLuckyRecordReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(requireContext()));
        req.setUserId(Utils.getString(requireContext(), "aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameLuckyRecordReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int httpCode, final Throwable e) {
                // Callbacks may arrive after detach, when requireContext would throw, so they
                // return early.
                if (!isAdded()) {
                    return;
                }
                showError();
                // On failure the overlay appears and a toast also shows the exception message.
                ToastUtil.showShort(requireContext(), "中奖记录请求失败:  " + e.getMessage());
            }

            @Override
            public void onSuccess(int httpCode, String response) {
                if (!isAdded()) {
                    return;
                }
                final GameLuckyRecordResp resp = JsonUtil.parseObject(response, GameLuckyRecordResp.class);
                if (resp != null) {
                    if (resp.getErrorCode() == 0) {
                        errorView.setVisibility(View.GONE);
                        records = resp.getRecordList();
                        // A null or empty list hides the list and shows the no-record text.
                        if (records == null || records.size() <= 0) {
                            recordListView.setVisibility(View.GONE);
                            noRecordText.setVisibility(View.VISIBLE);
                        } else {
                            // A non-empty result fills the adapter created at the start of this
                            // load; the no-record text was already hidden before the request.
                            adapter.setRecords(records);
                            recordListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero code or an unparsable body only shows a toast; the overlay
                        // and the empty adapter stay as they were.
                        ToastUtil.showShort(requireContext(), "中奖记录请求失败:  " + resp.getErrorMessage());
                    }
                } else {
                    ToastUtil.showShort(requireContext(), "中奖记录请求失败");
                }
            }

        });
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Public so the host screen can force a refresh, for example after the user claims a prize.
     */
    public void reload() {
        loadRecords();
    }

    public void showFilterDialog() {
        // Filtering needs a loaded, non-empty list; otherwise the user is told there is nothing to
        // filter.
        if (records == null || records.size() <= 0) {
            ToastUtil.showShort(requireContext(), "当前没有中奖记录，无法筛选");
            return;
        }
        FilterDialog dialog = new FilterDialog(requireContext());
        dialog.setCallback(new FilterDialog.FilterCallback() {

            @Override
            public void onConfirm(int state, String keyword, Dialog dialog) {
                // The filter always scans the full stored list, so successive filters do not
                // narrow an earlier result.
                List<LuckyRecord> filteredRecords = new ArrayList<>();
                for (LuckyRecord lr : records) {
                    // A state of -1 means any state, so only the keyword test applies. For
                    // example, state 2 with keyword "" keeps every record whose state is 2, since
                    // every name contains the empty string.
                    if (state == -1) {
                        if (lr.getPrizeName().contains(keyword)) {
                            filteredRecords.add(lr);
                        }
                    } else {
                        if (lr.getPrizeName().contains(keyword) && lr.getState() == state) {
                            filteredRecords.add(lr);
                        }
                    }
                }
                // When nothing matches, the no-record text is shown instead of an empty list.
                if (filteredRecords.size() > 0) {
                    adapter.setRecords(filteredRecords);
                    recordListView.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);
                } else {
                    recordListView.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancel restores the full stored list and clears any earlier filtered view.
                adapter.setRecords(records);
                recordListView.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            }
        });

        dialog.show();

    }
}

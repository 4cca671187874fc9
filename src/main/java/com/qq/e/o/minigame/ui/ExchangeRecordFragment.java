/*
 * Shows the current user's exchange records in a vertical list, fetched from the server each time
 * the fragment resumes. onCreateView inflates the layout by resource name and wires the error
 * overlay and its retry button. loadRecords builds a request from terminal info and a stored user
 * id, and its callback picks one outcome: the list, the empty text, the error overlay or a toast.
 * The view fields set in onCreateView are read by loadRecords, so a load must not start before the
 * view exists.
 */
package com.qq.e.o.minigame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.minigame.adapter.ExchangeRecordAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameExchangeRecordReq;
import com.qq.e.o.minigame.data.api.GameExchangeRecordResp;
import com.qq.e.o.minigame.data.model.ExchangeRecord;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class ExchangeRecordFragment extends Fragment {
    private RecyclerView recordRecycler;
    private TextView emptyText;

    private RelativeLayout errorLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by name at runtime through Utils rather than
        // through R constants, so these names must match resources packaged with the app.
        View view = inflater.inflate(Utils.getLayoutByName(requireContext(), "hxg_fragment_exchange_record"), container, false);
        recordRecycler = view.findViewById(Utils.getIdByName(requireContext(), "rv_exchange_record"));
        emptyText = view.findViewById(Utils.getIdByName(requireContext(), "tv_no_record"));

        errorLayout = view.findViewById(Utils.getIdByName(requireContext(),"rl_error"));
        // Setting any click listener makes the overlay clickable, so while it is visible it
        // consumes taps instead of letting them reach the list underneath.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        view.findViewById(Utils.getIdByName(requireContext(),"tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the same request; the overlay is hidden only when a later response
                // parses and carries error code 0.
                loadRecords();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than once in onCreateView refetches the records each time the
        // fragment returns to the foreground.
        loadRecords();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadRecords() {
        // The empty text is hidden before each request so a stale "no records" message does not
        // linger while the new result is pending.
        emptyText.setVisibility(View.GONE);
        GameExchangeRecordReq req = new GameExchangeRecordReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(requireContext()));
        // The user id is read through Utils.getString with a fixed key; GameDetailsActivity uses
        // the same key.
        req.setUserId(Utils.getString(requireContext(),"aHhfZ2FtZV91c2VyX2lk"));

        HXGameHttpUtil.sendGameExchangeRecordReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                showError();
            }

            @Override
            public void onSuccess(int code, String body) {
                // The response can arrive after the fragment is detached; requireContext() below
                // would then throw IllegalStateException, so the callback returns early.
                if (!isAdded()) {
                    return;
                }
                GameExchangeRecordResp resp = JsonUtil.parseObject(body, GameExchangeRecordResp.class);
                if (resp != null) {
                    // Error code 0 means success; any other code leaves the current list as it was
                    // and shows the server's error message in a short toast.
                    if (resp.getErrorCode() == 0) {
                        errorLayout.setVisibility(View.GONE);
                        List<ExchangeRecord> list = resp.getRecordList();
                        // A null list and an empty list are treated alike: the recycler is hidden
                        // and the "no records" text is shown.
                        if (list != null && list.size() > 0) {
                            // A new layout manager and adapter are installed on every successful
                            // load, replacing whatever the previous load set.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            recordRecycler.setLayoutManager(linearLayoutManager);
                            recordRecycler.setAdapter(new ExchangeRecordAdapter(requireContext(), list));
                            recordRecycler.setVisibility(View.VISIBLE);
                        } else {
                            recordRecycler.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(requireContext(), "兑换记录请求失败: " + " " + resp.getErrorMessage());
                    }
                } else {
                    // A body that JsonUtil cannot turn into a response object gives a null resp
                    // and this generic failure toast.
                    ToastUtil.showShort(requireContext(), "兑换记录请求失败");
                }
            }
        });
    }

    private void showError() {
        // The overlay stays visible until a later successful load hides it.
        errorLayout.setVisibility(View.VISIBLE);
    }

    public static ExchangeRecordFragment newInstance() {
        return new ExchangeRecordFragment();
    }
}

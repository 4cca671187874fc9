/*
 * Fragment that lists the user's coin transactions fetched from the server. onCreateView inflates
 * the layout by name and wires the error overlay and the retry button. loadRecords runs on every
 * resume and on each retry. A network failure shows the error overlay. An errorCode of 0 shows
 * either the vertical list or the no-record text. A nonzero code or an unparsable body shows only
 * a toast.
 */
package com.qq.e.o.m.a;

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
import com.qq.minigame.adapter.CoinRecordAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameCoinRecordReq;
import com.qq.e.o.minigame.data.api.GameCoinRecordResp;
import com.qq.e.o.minigame.data.model.CoinRecord;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class hxgcrf extends Fragment {

    private RecyclerView recordList;
    private TextView noRecordView;
    private RelativeLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments; the fragment fetches its own data when it resumes.
     */
    public static hxgcrf newInstance() {
        return new hxgcrf();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View rootView = inflater.inflate(Utils.getLayoutByName(requireContext(), "hxg_fragment_coin_record"), container, false);
        recordList = rootView.findViewById(Utils.getIdByName(requireContext(), "rv_coin_record"));
        noRecordView = rootView.findViewById(Utils.getIdByName(requireContext(), "tv_no_record"));
        errorLayout = rootView.findViewById(Utils.getIdByName(requireContext(), "rl_error"));
        // Swallow clicks so they do not reach the views underneath
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Retry runs the same request again; the overlay is hidden only when that request
        // succeeds.
        rootView.findViewById(Utils.getIdByName(requireContext(), "tv_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list updates when the user returns to the screen.
        loadRecords();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void loadRecords() {
        // Hides the no-record text at the start of each load, so an old empty state does not stay
        // visible while the request runs.
        noRecordView.setVisibility(View.GONE);
        GameCoinRecordReq req = new GameCoinRecordReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(requireContext()));
        // Uses the same stored user-id key as the challenge screen.
        req.setUserId(Utils.getString(requireContext(), "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameCoinRecordReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int errorCode, Throwable e) {
                // A network failure shows the error overlay.
                showError();
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                // Skips responses that arrive after the fragment is detached, because
                // requireContext throws IllegalStateException when the fragment has no context.
                if (!isAdded()) {
                    return;
                }
                GameCoinRecordResp recordResp = JsonUtil.parseObject(responseString, GameCoinRecordResp.class);
                if (recordResp != null) {
                    // A nonzero errorCode leaves the views unchanged and only shows a toast with
                    // the server's message; the error overlay is not shown.
                    if (recordResp.getErrorCode() == 0) {
                        errorLayout.setVisibility(View.GONE);
                        List<CoinRecord> records = recordResp.getRecordList();
                        if (records != null && records.size() > 0) {
                            // A new vertical layout manager and adapter are set on every
                            // successful load, which replaces the previous records.
                            LinearLayoutManager linearManager = new LinearLayoutManager(requireContext());
                            linearManager.setOrientation(RecyclerView.VERTICAL);
                            recordList.setLayoutManager(linearManager);
                            CoinRecordAdapter adapter = new CoinRecordAdapter(requireContext(), records);
                            recordList.setAdapter(adapter);
                            recordList.setVisibility(View.VISIBLE);
                        } else {
                            // An empty or null list hides the list and shows the no-record text.
                            recordList.setVisibility(View.GONE);
                            noRecordView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(requireContext(), "金币记录请求失败:  " + recordResp.getErrorMessage());
                    }
                } else {
                    // A body that does not parse produces a generic failure toast.
                    ToastUtil.showShort(requireContext(), "金币记录请求失败");
                }
            }
        });
    }
}

/*
 * Shows the public list of prize winners. It re-requests the list on every resume and on the retry
 * button, sending only terminal info. A successful response fills a vertical RecyclerView through
 * WinningAdapter. A transport failure reveals the error overlay. A server error code or an
 * unparsable body shows a toast instead and leaves the current list in place.
 */
package com.qq.e.o.minigame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.data.HttpUtil;
import com.qq.minigame.adapter.WinningAdapter;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameLuckyListReq;
import com.qq.e.o.minigame.data.api.GameLuckyListResp;
import com.qq.e.o.minigame.data.model.Winning;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.ToastUtil;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class LuckyListFragment extends Fragment {

    private RecyclerView recyclerView;
    private RelativeLayout errorView;

    public static LuckyListFragment newInstance() {
        return new LuckyListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and view ids are resolved by name; requireContext is valid here because
        // onCreateView runs only while the fragment is attached.
        View v = inflater.inflate(Utils.getLayoutByName(requireContext(), "hxg_fragment_lucky_list"), container, false);
        recyclerView = v.findViewById(Utils.getIdByName(requireContext(), "rv_lucky_list"));
        errorView = v.findViewById(Utils.getIdByName(requireContext(), "rl_error"));
        // The empty listener consumes taps on the overlay so they do not reach the list beneath
        // it.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不作为，点击不跳转
            }
        });
        v.findViewById(Utils.getIdByName(requireContext(), "tv_retry")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadWinningList();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting in onResume refreshes the winners each time the fragment becomes visible
        // again.
        loadWinningList();
    }

    private void loadWinningList() {
        GameLuckyListReq req = new GameLuckyListReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(requireContext()));
        HXGameHttpUtil.sendGameLuckyListReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int httpCode, final Throwable e) {
                // A transport failure only reveals the overlay; the previously shown winners stay
                // underneath it.
                showError();
            }

            @Override
            public void onSuccess(int httpCode, String response) {
                // The response can arrive after the fragment is detached; without this check
                // requireContext below would throw IllegalStateException.
                if (!isAdded()) {
                    return;
                }
                final GameLuckyListResp resp = JsonUtil.parseObject(response, GameLuckyListResp.class);
                if (resp != null) {
                    if (resp.getErrorCode() == 0) {
                        errorView.setVisibility(View.GONE);
                        final List<Winning> winningList = resp.getWinningList();
                        // Each successful response replaces the layout manager and adapter, so
                        // older rows are discarded.
                        LinearLayoutManager lm = new LinearLayoutManager(requireContext());
                        lm.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(lm);
                        recyclerView.setAdapter(new WinningAdapter(requireContext(), winningList));
                    } else {
                        // A non-zero error code shows the server's message in a toast but does not
                        // reveal the error overlay.
                        ToastUtil.showShort(requireContext(), "中奖名单请求失败:  " + resp.getErrorMessage());
                    }

                } else {
                    ToastUtil.showShort(requireContext(), "中奖名单请求失败");
                }
            }

        });
    }

    private void showError(){
        errorView.setVisibility(View.VISIBLE);
    }

}

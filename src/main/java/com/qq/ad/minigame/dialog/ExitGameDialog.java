/*
 * Shows a confirm-before-leaving dialog that can also list games to try and host a native ad. The
 * constructor stores the context and listener, and onCreate inflates the layout and then calls
 * initView. initView reads HXGameSDK's exitGameList to fill a horizontal list, wires the two
 * buttons to ExitListener and asks HXGameManager for an ad in the native container. Neither button
 * dismisses the dialog; both pass it to the listener, which decides whether to close it.
 */
package com.qq.ad.minigame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.minigame.adapter.ExitGameAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.utils.Utils;

import java.util.List;

public class ExitGameDialog extends Dialog {

    private final Context context;
    private final ExitListener listener;

    /**
     * The theme is looked up at runtime by the name hxg_dialog_custom. listener may be null, and
     * then both buttons do nothing.
     */
    public ExitGameDialog(@NonNull Context context,ExitListener listener) {
        super(context, Utils.getStyleByName(context,"hxg_dialog_custom"));
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context,"hxg_dialog_exit_game"));
        initView();
    }

    /**
     * Must run after setContentView, because every view here is found by a name-resolved id in the
     * inflated layout; onCreate keeps that order.
     */
    public void initView() {
        RecyclerView rvGame = findViewById(Utils.getIdByName(context,"rv_game"));
        TextView tv_sub_title = findViewById(Utils.getIdByName(context,"tv_sub_title"));
        FrameLayout nativeContainer = findViewById(Utils.getIdByName(context,"native_container"));


        List<Gs> gameInfo = HXGameSDK.getInstance().exitGameList;
        // A null list and an empty list are handled alike: the subtitle and the list are hidden,
        // so no blank strip shows.
        if (gameInfo == null || gameInfo.size()<=0){
            tv_sub_title.setVisibility(View.GONE);
            rvGame.setVisibility(View.GONE);
        }else {
            tv_sub_title.setVisibility(View.VISIBLE);
            rvGame.setVisibility(View.VISIBLE);
            // Games scroll sideways in a single row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvGame.setLayoutManager(layoutManager);
            ExitGameAdapter exitGameAdapter = new ExitGameAdapter(context,gameInfo);
            rvGame.setAdapter(exitGameAdapter);
        }

        View tv_refuse = findViewById(Utils.getIdByName(context,"tv_refuse"));
        View tv_confirm = findViewById(Utils.getIdByName(context,"tv_confirm"));
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuse(ExitGameDialog.this);
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(ExitGameDialog.this);
                }
            }
        });

        // A value of -1 from getAdPosAndType(LEAVE_GAME) skips the ad; loading the ad casts context to
        // Activity, so any other context throws here.
        if(-1 != (HXGameSDK.getInstance().getAdPosAndType(HXGameSDK.AD_POS.LEAVE_GAME))) {
            HXGameManager.getInstance().loadAndShowNativeAD((Activity) context, nativeContainer, 280, 0, 2);
        }

    }

    /**
     * Callbacks for the two buttons. Each one receives the dialog, so the receiver can dismiss it
     * or keep it open.
     */
    public interface ExitListener {
        void onRefuse(ExitGameDialog dialog);
        void onConfirm(ExitGameDialog dialog);
    }
}

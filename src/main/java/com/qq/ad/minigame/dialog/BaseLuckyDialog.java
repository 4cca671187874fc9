/*
 * Builds the shared frame for the lucky-draw dialogs. onCreate sets the common base layout and
 * runs initView. initView asks the subclass for its title, subtitle, button text, subtitle color
 * and button margins, and fills the shared views with them. It then inflates the subclass content
 * into the center container and lets the subclass bind it. Confirm and close clicks first run the
 * overridable onConfirm or onCancel hook and then the optional DialogListener. Subclass fields
 * read by these getters must be set before the dialog is first shown, because initView reads them
 * only once, during onCreate.
 */
package com.qq.ad.minigame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.o.utils.Utils;

/**
 * 带标题、内容区和确认按钮的弹窗基类
 */
public abstract class BaseLuckyDialog extends Dialog {

    public Context context;
    /**
     * Optional; when null, clicks run only the onConfirm and onCancel hooks. Subclasses set it
     * through their fluent setListener methods.
     */
    public DialogListener listener;

    public BaseLuckyDialog(@NonNull Context context) {
        super(context, Utils.getStyleByName(context, "hxg_dialog_custom"));
        this.context = context;
    }

    /**
     * Adding 0.5 before the int cast truncates gives round-to-nearest. For example, 15dp at
     * density 1.5 is 22.5, which becomes 23.0 and returns 23.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void initView() {
        String title = getTitle();
        String buttonText = getButtonText();
        String subtitle = getSubtitle();
        int marginTop = getMarginTop();
        int marginBottom = getMarginBottom();
        int marginLeft = getMarginLeft();
        int marginRight = getMarginRight();
        int textColor = getTextColor();
        // Views are found by resource name, so the hxg_dialog_base layout must contain every one
        // of these ids; a missing id gives null and the calls below fail.
        final ImageView close = findViewById(Utils.getIdByName(context, "img_close"));
        final TextView confirm = findViewById(Utils.getIdByName(context, "tv_start"));
        RelativeLayout contentContainer = findViewById(Utils.getIdByName(context, "rl_center"));
        TextView titleView = findViewById(Utils.getIdByName(context, "tv_title"));
        TextView subtitleView = findViewById(Utils.getIdByName(context, "tv_bottom"));
        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // A default label is used when the subclass returns null or empty.
        if (TextUtils.isEmpty(buttonText)) {
            confirm.setText("我知道了");
        } else {
            confirm.setText(buttonText);
        }
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
            // -1 is the sentinel for keeping the layout's own color. Because -1 is also opaque
            // white as an ARGB int, white cannot be requested this way.
            if (textColor != -1) {
                subtitleView.setTextColor(textColor);
            }
        }
        // The cast requires the confirm button's parent in the base layout to be a RelativeLayout.
        // Margins are applied as raw pixels, so subclasses must convert dp themselves.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirm.getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        confirm.setLayoutParams(params);
        // The content is created before bindContent because bindContent looks up its child views
        // inside the view returned here.
        View content = createContentView();
        contentContainer.addView(content);
        contentContainer.setGravity(Gravity.CENTER);
        bindContent(content);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the callbacks run, then enabled again, so that a dialog left open
                // on a refused input can still be sent.
                confirm.setEnabled(false);
                onConfirm();
                if (listener != null) {
                    listener.onConfirmed(BaseLuckyDialog.this);
                }
                confirm.setEnabled(true);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here re-enables the close button, so it fires at most once per dialog
                // instance.
                close.setEnabled(false);
                onCancel();
                if (listener != null) {
                    listener.onCancelled(BaseLuckyDialog.this);
                }
            }
        });
    }

    /**
     * Empty hooks that run before the listener; subclasses override them to act on confirm or
     * cancel.
     */
    public void onConfirm() {
    }

    public void onCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(context, "hxg_dialog_base"));
        initView();
    }

    protected abstract View createContentView();

    protected abstract void bindContent(View containerView);
    
    protected abstract int getMarginBottom();
    
    protected abstract int getMarginLeft();
    
    protected abstract int getMarginRight();
    
    protected abstract int getMarginTop();

    protected abstract String getButtonText();
    
    protected abstract String getTitle();
    
    protected abstract String getSubtitle();
    
    protected abstract int getTextColor();
    
    public interface DialogListener{
        void onCancelled(Dialog dialog);
        void onConfirmed(Dialog dialog);
    }
}

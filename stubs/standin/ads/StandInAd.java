package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the stand-ins in stubs/ for the ad networks' SDKs, which can't be had here (GDT,
 * Pangle, GroMore, Kuaishou, Baidu, Sigmob, OneWay, PLB, JT, HyAdx). They are ad services, so they
 * stay plain, and alike for every network:
 * <ul>
 * <li>a load answers on the main thread, after the caller's current work ({@link #answer});</li>
 * <li>a placement id that is empty or starts with "nofill" finds no fill ({@link #noFill});</li>
 * <li>a filled ad shows a placeholder: a solid block with the word AD (tag "ad"); a tap on it is a
 * click, its "Close" control (tag "close") a close ({@link #view});</li>
 * <li>a video ad shows full screen ({@link #showFullScreen}) and plays out after
 * {@link #VIDEO_MILLIS}; a splash counts down {@link #SPLASH_MILLIS} ({@link #later}).</li>
 * </ul>
 */
public final class StandInAd {
    public static final long VIDEO_MILLIS = 5000;
    public static final long SPLASH_MILLIS = 5000;
    public static final int NO_FILL_CODE = 5004;
    public static final String NO_FILL_MSG = "no fill";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    public static boolean noFill(String placementId) {
        return TextUtils.isEmpty(placementId) || placementId.startsWith("nofill");
    }

    /** Runs on the main thread, as a network's answer would arrive. */
    public static void answer(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs on the main thread after the given time. */
    public static void later(long millis, Runnable runnable) {
        MAIN.postDelayed(runnable, millis);
    }

    /** The placeholder; onClose may be null for an ad without a close control. */
    public static FrameLayout view(Context context, Runnable onClick, Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setTag("ad");
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x1e, 0x56, 0xa0));
        ad.setMinimumHeight(150);
        ad.setOnClickListener(v -> onClick.run());
        frame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setTag("close");
            close.setText("Close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.rgb(0xf2, 0xc9, 0x4c));
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(v -> onClose.run());
            frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Shows the placeholder full screen; its close control dismisses it before onClose runs. */
    public static Dialog showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, onClick, () -> {
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
        return dialog;
    }
}

/*
 * Builds its screen in code: a full-size VideoView with a close label over it, hidden at first. It
 * reports each step of the video's life through in-app broadcasts. The flag set by fail decides in
 * onDestroy whether a close is reported, so a failed screen sends only the error. The screen also
 * registers itself in the delegate's activity map for as long as it lives.
 */
package com.qq.e.o.simpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.o.ads.v2.delegate.hx.H5RewardVideoADDelegate;
import com.qq.e.o.data.model.ZTRewardVideoAdInfo;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;

/**
 * Plays the own network's reward video (extra "video_ad_info", a ZTRewardVideoAdInfo as JSON) and
 * tells H5RewardVideoADDelegate by broadcasts to this app: expose when it starts, clicked on a tap
 * (which opens the ad's page), complete and reward once it has played out, close when the screen
 * closes, error when it can't play. Its close control shows once the video has played out.
 */
public class VideoActivity extends Activity {
    /**
     * Set only by fail. It keeps onDestroy from also reporting a close after an error has been
     * sent.
     */
    private boolean mFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a fixed key, so a newer instance takes the place of an older one in the map.
        // onDestroy removes the key again.
        H5RewardVideoADDelegate.mActivityMap.put("VideoActivity", this);
        // parseObject returns null for missing or malformed JSON, and the check below turns that
        // into a failure.
        final ZTRewardVideoAdInfo adInfo = JsonUtil.parseObject(getIntent().getStringExtra("video_ad_info"), ZTRewardVideoAdInfo.class);
        if (adInfo == null || adInfo.getVideo() == null) {
            fail(-1, "no video");
            // No content view is set on this path; fail only broadcasts and does not finish the
            // screen itself.
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(0xf2, 0xc9, 0x4c));
        close.setPadding(24, 12, 24, 12);
        // The close label appears only in the completion listener, so the user cannot tap close
        // until the video has played to its end.
        close.setVisibility(View.GONE);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, which sends the close broadcast because isFinishing
                // is true and mFailed is false.
                finish();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends another clicked broadcast; nothing limits it to one.
                send(new Intent(H5RewardVideoADDelegate.ACTION_AD_CLICKED));
                Utils.openDestUrlWebView(VideoActivity.this, adInfo.getCurl());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The order is complete, then reward, and only after both does the close label
                // appear.
                send(new Intent(H5RewardVideoADDelegate.ACTION_VIDEO_COMPLETE));
                send(new Intent(H5RewardVideoADDelegate.ACTION_REWARD));
                close.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what, "video error " + what + ", " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and no reward is sent.
                return true;
            }
        });
        videoView.setVideoPath(adInfo.getVideo().getVideo_url());
        videoView.start();
        // Sent as soon as start is requested, which may be before the video has been prepared and
        // its first frame shown.
        send(new Intent(H5RewardVideoADDelegate.ACTION_AD_EXPOSE));
    }

    /** The delegate reports the error and closes this screen. */
    private void fail(int code, String msg) {
        mFailed = true;
        send(new Intent(H5RewardVideoADDelegate.ACTION_AD_ERROR)
                .putExtra(H5RewardVideoADDelegate.ERROR_CODE, code)
                .putExtra(H5RewardVideoADDelegate.ERROR_MSG, msg));
    }

    private void send(Intent intent) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    protected void onDestroy() {
        H5RewardVideoADDelegate.mActivityMap.remove("VideoActivity");
        // isFinishing is false when the activity is torn down for a configuration change, so a
        // rotation does not report a close.
        if (isFinishing() && !mFailed) {
            send(new Intent(H5RewardVideoADDelegate.ACTION_AD_CLOSED));
        }
        super.onDestroy();
    }
}

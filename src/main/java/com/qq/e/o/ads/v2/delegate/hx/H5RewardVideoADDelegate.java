/*
 * Loads one reward-video ad from the HX server, saves its video to the app's external files
 * folder, and plays it by starting VideoActivity with the ad info as JSON. The whole load runs
 * from the constructor. handleAdInfo checks the ad settings, sendRewardADReq posts the request,
 * and adReqCallback keeps the first valid ad, reports it loaded and starts the video download.
 * Playback events come back as broadcasts. A receiver, registered on the application context in
 * the constructor and unregistered in destroy, maps each event to a listener call and a report.
 */
package com.qq.e.o.ads.v2.delegate.hx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.d.resp.AdRequest;
import com.qq.e.o.d.resp.AdResponse;
import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.data.model.ZTRewardVideoAdInfo;
import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.simpl.VideoActivity;
import com.qq.e.o.simpl.impl.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class H5RewardVideoADDelegate extends BaseRewardVideoADDelegate {
	
	/**
	 * The receiver matches these exact strings. An ACTION_AD_ERROR intent must carry its code and
	 * message under ERROR_CODE and ERROR_MSG.
	 */
	public static final String ACTION_AD_CLOSED = "action_ad_close";
	public static final String ACTION_REWARD = "action_reward";
	public static final String ACTION_VIDEO_COMPLETE = "action_ad_complete";
	public static final String ACTION_AD_EXPOSE = "action_ad_expose";
	public static final String ACTION_AD_CLICKED = "action_ad_clicked";
	public static final String ACTION_AD_ERROR = "action_ad_error";
	
	/**
	 * Extra keys read on ACTION_AD_ERROR. A missing code is read as -1, and a missing message is
	 * read as null.
	 */
	public static final String ERROR_MSG = "error_msg";
	public static final String ERROR_CODE = "error_code";
	
	/**
	 * Set only by a successful response. downloadVideo later swaps its video URL for the local
	 * file path, so VideoActivity receives the cached copy.
	 */
	private ZTRewardVideoAdInfo mZTRewardVideoAdInfo;
	
	private final AQuery mAQuery;
	
	/**
	 * Static, so every instance shares it. On an error broadcast, the activity stored under the
	 * key "VideoActivity" is finished; entries are not put into it here.
	 */
	public static HashMap<String, Activity> mActivityMap = new HashMap<String, Activity>();
	
	/**
	 * The order of steps matters: the request is started first, then AQuery is created for the
	 * download, then the receiver is registered for playback events.
	 */
	public H5RewardVideoADDelegate(AdInfo adInfo, String posId,
									 int adType,
									 int adIndex,
									 String oid,
									 Activity activity,
									 RewardVideoADListener adListener,
									 int componentType ) {
		super(activity, posId, adInfo, adIndex, oid, adListener, componentType);
		
		handleAdInfo(adInfo, adType);
		
		mAQuery = new AQuery(activity);
		
		regADListenerReceiver(activity);
	}
	
	
	/**
	 * Empty, as is loadAD, because the constructor already starts the request.
	 */
	@Override
	public void preloadAD() {
		
	}
	
	@Override
	public void loadAD() {
		
	}

	/**
	 * Fixed answers: the ad never reports itself as shown and is always valid; expiry is the only
	 * time limit.
	 */
	@Override
	public boolean hasShown() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}


	/**
	 * The receiver field is nulled after unregistering, so a second destroy does not unregister it
	 * again; Android throws for a receiver that is not registered.
	 */
	@Override
	public void destroy() {
		super.destroy();
		
		if(mADListenerReceiver != null) {
			unRegADListenerReceiver(mActivity);
			mADListenerReceiver = null;
		}
	}


	/**
	 * Computed at each call, so it always lies 30 * 60 * 1000 = 1,800,000 ms after the current
	 * elapsed time rather than after the load.
	 */
	@Override
	public long getExpireTimestamp() {
		return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
	}
	
	
	@Override
	public void showAD(Activity activity) {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		// The passed activity starts the player, while mActivity only gates the call. onADShow is
		// empty, so exposure is reported later through ACTION_AD_EXPOSE.
		goToVideoActivity(activity);
		
		onADShow();
	}
	
	private void goToVideoActivity(Activity activity) {
		Intent intent = new Intent(activity, VideoActivity.class);
		// If no ad has loaded yet, the field is null when it is serialised.
		intent.putExtra("video_ad_info", JsonUtil.toJSON(mZTRewardVideoAdInfo));
		activity.startActivity(intent);
	}
	


	/**
	 * Only sdt 1 with adType 5 goes on. For example, sdt 1 with adType 3, or sdt 0 with any type,
	 * goes to handleAdReqError.
	 */
	private void handleAdInfo(AdInfo adInfo, int adType) {
		if(adInfo.getSdt() == 1){
			if(adType == 5) {
				ILog.i("handleAdInfo HX reward video AdInfo : " + adInfo);
				handleAdParams(adInfo);
			} else {
				handleAdReqError();
			}
		}else {
			handleAdReqError();
		}
	}
	
	
	/**
	 * Both the app id (ai) and the position id (adpi) must be non-empty. The request is reported
	 * with type 5 before the network call is made.
	 */
	public void handleAdParams(AdInfo adInfo) {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		String ai = adInfo.getAi();
		String adpi = adInfo.getAdpi();
		if (!TextUtils.isEmpty(ai) && !TextUtils.isEmpty(adpi)) {
			adReq(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
			
			sendRewardADReq(ai, adpi);
			
		}else{
			handleAdReqError();
		}
	}
	
	
	private void sendRewardADReq(String appId, String adPosId) {
		
		AdRequest adRequest = new AdRequest();

	    // Terminal info describes the device, and the HX app id is added to it; the position id
	    // travels as aid.
	    TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
	    tInfo.setAppid(appId);
	    
	    adRequest.setTi(tInfo);
	    adRequest.setAid(adPosId);

	    HXADHttpUtil.sendAdZTReq(adRequest, adReqCallback);
	}
	
	
	/**
	 * 广告响应回调
	 */
	private final HttpUtil.HttpUtilCallback adReqCallback = new HttpUtil.HttpUtilCallback() {

		@Override
		public void onFailed(int httpCode, Throwable e) {
			ILog.e("resp error. code:" + httpCode);
			ILog.p(e);

			handleAdReqError();
		}

		// Only the first ad in the list is used. It needs a non-null entry, a non-empty curl and a
		// video with a non-empty URL. Code 0 with an empty list, or a first ad without a video
		// URL, falls through to handleAdReqError.
		@Override
		public void onSuccess(int httpCode, String respStr) {

			AdResponse adResponse = JsonUtil.parseObject(respStr, AdResponse.class);
			if (adResponse != null && adResponse.getCode() == 0) {

				List<ZTRewardVideoAdInfo> ads = adResponse.getAds();
				if (ads != null && !ads.isEmpty()) {
					ZTRewardVideoAdInfo ztAdInfo = ads.get(0);
					if (ztAdInfo != null && !TextUtils.isEmpty(ztAdInfo.getCurl()) && ztAdInfo.getVideo() != null && !TextUtils.isEmpty(ztAdInfo.getVideo().getVideo_url())) {
						
						mZTRewardVideoAdInfo = ztAdInfo;
						
						// The listener hears load success before the video is cached;
						// onVideoCached or an onFailed with 200009 follows later.
						onADLoaded();
						
						//预下载视频文件
						downloadVideo(ztAdInfo);
						
						return;
					}
				}
			}

			handleAdReqError();
		}

	};
	
	
	/**
	 * The file name is Utils.encode(url) plus ".mp4", so the same URL always maps to the same
	 * file. A repeat ad is served from disk without downloading.
	 */
	private void downloadVideo(ZTRewardVideoAdInfo ztAdInfo) {
		String videoUrl = ztAdInfo.getVideo().getVideo_url();
		
		File cacheDir = mActivity.getApplicationContext().getExternalFilesDir(null);
		
		// getExternalFilesDir returns null when shared storage is unavailable, and that case is
		// reported as a cache failure.
		if (cacheDir == null) {
			cantCreateVideoCache();
		} else {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			File file = new File(cacheDir, Utils.encode(videoUrl) + ".mp4");

			if (file.exists()) { // 已经下载,直接回调
				mZTRewardVideoAdInfo.getVideo().setVideo_url(file.getAbsolutePath());
				onVideoCached();
			} else { // 没下载就下载并回调

				// AQuery downloads asynchronously and passes a null file to the callback when the
				// download fails.
				mAQuery.download(videoUrl, file, new AjaxCallback<File>(){

					@Override
					public void callback(String url, File file, AjaxStatus status) {
						if (file != null) {
							mZTRewardVideoAdInfo.getVideo().setVideo_url(file.getAbsolutePath());
							onVideoCached();
						} else {
							cantCreateVideoCache();
						}
					}
				});
				
			}
		}
	}
	
	
	/**
	 * Reports error code "200009" to the server and the same number to the listener. Nothing
	 * happens after destroy.
	 */
	private void cantCreateVideoCache() {
		if (isAdDestroy) {
			return;
		}
		
		if (mActivity == null) {
			return;
		}
		
		adError(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId, "200009");

		if (mADListener != null) {
			mADListener.onFailed(mAdIndex, new AdError(200009, "can't create video cache."));
		}
	}
	
	public void onADShow() {
	}
	
	
	private void onADLoaded() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADLoad();
			mADListener.onSuccess(mAdIndex);
		}
	}

	private void onADExpose() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADPresent();
		}
		
		adShow(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
	}

	/**
	 * Same pattern as the other event handlers: ignored after destroy or without an activity;
	 * otherwise the listener is told first, then the event is reported with ad type 5 and the
	 * order id.
	 */
	public void onADClicked() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADClicked();
		}
		
		adClick(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
	}

	
	/**
	 * Only the listener is told here; no close report is sent.
	 */
	public void onADClosed() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADClosed();
		}
	}

	
	public void onReward() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onReward();
		}
		
		adVideoReward(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
	}
	
	public void onVideoCached() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onVideoCached();
		}
		
		adVideoCached(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
	}
	

	public void onVideoComplete() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onVideoComplete();
		}
		
		adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId);
	}
	
	private BroadcastReceiver mADListenerReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	
	    	String action = intent.getAction();
	    	// Intents without an action are ignored, as are actions outside the switch.
	    	if(TextUtils.isEmpty(action)) {
	    		return;
	    	}
	    	
	        switch(action) {
	        case ACTION_REWARD:
	        	onReward();
	        	break;
	        case ACTION_AD_CLOSED:
	        	onADClosed();
	        	break;
	        case ACTION_AD_EXPOSE:
	        	onADExpose();
	        	break;
	        case ACTION_AD_CLICKED:
	        	onADClicked();
	        	break;
	        case ACTION_VIDEO_COMPLETE:
	        	onVideoComplete();
	        	break;
	        // The report and onFailed happen only when a listener exists. The code is sent to the
	        // server as a string, for example -1 becomes "-1".
	        case ACTION_AD_ERROR:
	        	
	        	if(mADListener != null) {
	        	
	        		int errorCode = intent.getIntExtra(ERROR_CODE, -1);
	        		String errorMsg = intent.getStringExtra(ERROR_MSG);
	        		
	        		adError(mActivity.getApplicationContext(), mAppPosId, 1, 5, mOrderId, errorCode + "");
	        		mADListener.onFailed(mAdIndex, new AdError(errorCode, errorMsg));
	        	}
	        	
	        	// The player is closed even without a listener, so an error never leaves it on
	        	// screen.
	        	if (mActivityMap.containsKey("VideoActivity")) {
	        		mActivityMap.get("VideoActivity").finish();
				}
	        		
	        	break;

	    	}
	    }
	};
	
	/**
	 * Registered on the application context so delivery does not depend on the hosting activity's
	 * lifecycle.
	 */
	private void regADListenerReceiver(Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_AD_EXPOSE);
    	
		intentFilter.addAction(ACTION_REWARD);
    	
		intentFilter.addAction(ACTION_AD_CLICKED);
		
		intentFilter.addAction(ACTION_VIDEO_COMPLETE);
		
		intentFilter.addAction(ACTION_AD_CLOSED);
		
		intentFilter.addAction(ACTION_AD_ERROR);
    	
    	// From API 33 (TIRAMISU) on, RECEIVER_NOT_EXPORTED keeps other apps from delivering these
    	// actions.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		activity.getApplicationContext().registerReceiver(mADListenerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		activity.getApplicationContext().registerReceiver(mADListenerReceiver, intentFilter);
    	}
	}
	
	private void unRegADListenerReceiver(Activity activity) {
		// Must use the same application context as registration, or Android throws because the
		// receiver is unknown.
		activity.getApplicationContext().unregisterReceiver(mADListenerReceiver);
	}
}

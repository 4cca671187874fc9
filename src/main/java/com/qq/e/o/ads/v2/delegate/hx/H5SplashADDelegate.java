/*
 * Shows a splash ad drawn by an HTML page in a shared BridgeWebView, and also acts as its own
 * H5ADListener. The constructor checks the ad settings, reports the request, starts H5Manager
 * setup and a 3-second timeout. onInit puts the web view and a hidden skip ring into the
 * container, and loadAD calls the page's "loadAd" handler. On success, onADLoaded calls "showAd".
 * onADPresent then shows the container and runs a 5.5-second countdown, whose end leads to
 * onADTimeOver. The shared mTimeout flag lets the first of a timeout or an error end the attempt,
 * and later load results are ignored.
 */
package com.qq.e.o.ads.v2.delegate.hx;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.h.H5LoadParams;
import com.qq.e.o.h.H5Response;
import com.qq.e.o.h5.H5ADListener;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.simpl.impl.CircleProgressBar;
import com.qq.e.o.simpl.impl.utils.TInfoUtil;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

public class H5SplashADDelegate extends BaseSplashADDelegate implements H5ADListener {
	/**
	 * Receives bridge results; set to this in loadAD, restored to this by the timeout timer when
	 * null, and cleared in destroy.
	 */
	private H5ADListener mH5ADListener;
	/**
	 * A 50dp square pinned to the top right with 16dp margins; built in initSkipView.
	 */
	private RelativeLayout.LayoutParams tvParams;

	private BridgeWebView mWebView;

	private CircleProgressBar mCircleProgressBar;

	/**
	 * Saved in handleAdParams for use in onInit, which runs later, and in every report.
	 */
	private String mAppId;
	private String mPosId;
	private String mOrderId;

	public H5SplashADDelegate(AdInfo adInfo,
							  String posId,
							  int adType,
							  String oid,
							  Activity activity,
							  ViewGroup viewGroup,
							  SplashADListener adListener,
							  int componentType) {
		super(adInfo, posId, activity, viewGroup, adListener, componentType);
		
		this.handleAdInfo(adInfo, adType, oid);
	}

	/**
	 * Only sdt 1 with adType 3 goes on; anything else goes straight to handleAdReqError.
	 */
	private void handleAdInfo(AdInfo adInfo, int adType, String oid) {
		if (adInfo.getSdt() != 1) {
			handleAdReqError();
			return;
		}

		if (adType != 3) {
			handleAdReqError();
			return;
		}

		ILog.i("handleAdInfo HX splash AdInfo : " + adInfo);
		handleAdParams(adInfo, oid);
	}

	private void handleAdParams(AdInfo adInfo, String oid) {
		if (isAdDestroy || mActivity == null) {
			return;
		}

		mOrderId = oid;
		mAppId = adInfo.getAi();
		mPosId = adInfo.getAdpi();

		if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
			handleAdReqError();
		} else {
			adReq(mActivity.getApplicationContext(), mAppPosId, 1, 3, oid);
			
			// Setup finishes in onInit. The timer starts afterwards, so the 3 seconds cover setup,
			// load and the load reply; mTimeout is reset first so earlier results do not block
			// this attempt.
			H5Manager.get().initWith(mActivity.getApplicationContext(), H5SplashADDelegate.this);

			mTimeout = false;
			mCountDownOverTimer.start();
		}
	}

	/**
	 * dp values become pixels through the display density; at density 2.0, 50dp gives 100px and
	 * 16dp gives 32px. The ring starts hidden and skips the ad when tapped.
	 */
	private void initSkipView(Activity activity) {
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				DisplayUtil.getDisplayMetrics(activity));
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				DisplayUtil.getDisplayMetrics(activity));
		tvParams = new RelativeLayout.LayoutParams((int) width, (int) width);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		tvParams.setMargins(margin, margin, margin, margin);

		mCircleProgressBar = new CircleProgressBar(mActivity);
		mCircleProgressBar.setSolid(false);
		mCircleProgressBar.setProgress(0.0f);
		mCircleProgressBar.setRingWidth(5.0f);
		mCircleProgressBar.setTextColor(Color.WHITE);
		mCircleProgressBar.setTextShown(true);
		mCircleProgressBar.setTextSize(30.0f);
		mCircleProgressBar.setVisibility(View.GONE);
		mCircleProgressBar.setOnClickListener(mSkipViewOnClickListener);
	}

	/**
	 * Cancelling the countdown stops its onFinish, so no onTick(0) follows, and no onADTimeOver is
	 * sent after onADSkip.
	 */
	private final View.OnClickListener mSkipViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mADListener != null) {
				mADListener.onADSkip();
			}

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
		}
	};

	/**
	 * The JSON is built on a worker thread, while callHandler runs on the main thread, where
	 * WebView calls must be made. A success reply leads to onADLoaded and a failure to onError(5);
	 * an empty or unreadable reply does nothing, which leaves the timeout timer to end the
	 * attempt.
	 */
	private void loadAD(final String posId, final int adWith, final int adHeight, final TerminalInfo tInfo,
			final H5ADListener mH5ADListener) {

		this.mH5ADListener = mH5ADListener;

		RunUtil.get().execute(new Runnable() {

			@Override
			public void run() {

				final String paramsStr = JsonUtil.toJSON(new H5LoadParams(posId, adWith, adHeight, tInfo));

				RunUtil.get().mainThread().execute(new Runnable() {
					@Override
					public void run() {
						mWebView.callHandler("loadAd", paramsStr, new CallBackFunction() {

							@Override
							public void onCallBack(String result) {
								ILog.e("h5 Splash load data: " + result);
								if (!TextUtils.isEmpty(result)) {
									H5Response h5Response = JsonUtil.parseObject(result, H5Response.class);
									if (h5Response != null) {
										if (h5Response.isSuccess()) {
											if (H5SplashADDelegate.this.mH5ADListener != null) {
												H5SplashADDelegate.this.mH5ADListener.onADLoaded();
											}
										} else {
											if (H5SplashADDelegate.this.mH5ADListener != null) {
												H5SplashADDelegate.this.mH5ADListener.onError(5);
											}
										}
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * A success reply leads to onADPresent and a failure to onError(6). onADLoaded has already
	 * cancelled the timeout, so an empty or unreadable reply gets no later callback.
	 */
	private void showAD() {
		if (isAdDestroy || mActivity == null) {
			return;
		}

		if (mWebView == null) {
			return;
		}

		mWebView.callHandler("showAd", "", new CallBackFunction() {

			@Override
			public void onCallBack(String result) {
				ILog.e("h5 Splash show data: " + result);

				if (!TextUtils.isEmpty(result)) {
					H5Response h5Response = JsonUtil.parseObject(result, H5Response.class);
					if (h5Response != null) {
						if (h5Response.isSuccess()) {
							if (H5SplashADDelegate.this.mH5ADListener != null) {
								H5SplashADDelegate.this.mH5ADListener.onADPresent();
							}
						} else {
							if (H5SplashADDelegate.this.mH5ADListener != null) {
								H5SplashADDelegate.this.mH5ADListener.onError(6);
							}

						}
					}

				}
			}
		});

	}
	
    /**
     * The shared web view is destroyed only if one was obtained. The container is made visible and
     * emptied, and both listeners are cleared, so later bridge callbacks reach nothing.
     */
    @Override  
    public void destroy() {        
    	super.destroy();
    	
    	if (mWebView != null) {
    		
			H5Manager.get().destroyWebView();
		}
    	
    	if (mAdContainer != null) {
    		mAdContainer.setVisibility(View.VISIBLE);
    		mAdContainer.removeAllViews();
		}
    	
    	if (mADListener != null) {
    		mADListener = null;
		}
    	
    	if (mH5ADListener != null) {
    		mH5ADListener = null;
		} 
    }

	@Override
	public void onADClick() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADClicked();
		}

		adClick(mActivity.getApplicationContext(), mAppPosId, 1, 3, mOrderId);
	}

	/**
	 * Reached through onTick(0) when the countdown ends, and reported to the listener as the end
	 * of display time.
	 */
	@Override
	public void onADClosed() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADTimeOver();
		}
	}

	@Override
	public void onADLoaded() {
		if (isAdDestroy || mActivity == null) {
			return;
		}

		// A load that arrives after the timeout or an error is dropped; otherwise the timeout is
		// cancelled and display is posted to the main thread.
		if (mTimeout) {
			return;
		}

		mCountDownOverTimer.cancel();

		RunUtil.get().mainThread().execute(new Runnable() {
			@Override
			public void run() {
				showAD();
			}
		});
	}

	@Override
	public void onADPresent() {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null) {
			mADListener.onADPresent();
		}
		
		// The 5.5-second countdown starts only once the page has confirmed display, and the
		// container stays hidden until this point.
		mCountDownTimer.start();
		mAdContainer.setVisibility(View.VISIBLE);
		mCircleProgressBar.setVisibility(View.VISIBLE);

		adShow(mActivity.getApplicationContext(), mAppPosId, 1, 3, mOrderId);
	}

	@Override
	public void onError(int code) {
		if (isAdDestroy || mActivity == null) {
			return;
		}

		// Only the first failure counts. For example, if the timer fires onError(5) after 3 s,
		// mTimeout becomes true, and a late loadAd success or error then returns early.
		if (mTimeout) {
			return;
		}

		mCountDownOverTimer.cancel();
		mTimeout = true;
		
		adError(mActivity.getApplicationContext(), mAppPosId, 1, 3, mOrderId, code + "");

		if (mADListener != null) {
			mADListener.onNoAD(new AdError(code, ""));
		}
		
	}

	@Override
	public void onInit(boolean state, int code) {
		ILog.e("h5 splash state: " + state + " code: " + code);
		
		if (isAdDestroy || mActivity == null) {
			return;
		}

		// A failed setup passes H5Manager's code to onError. On success, the web view is detached
		// from any old parent first, because a View can have only one parent and addView would
		// throw.
		if (!state) {
			onError(code);
		} else {
			mWebView = null;
			mWebView = H5Manager.get().getWebView();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (mWebView != null) {
				ViewGroup parent = (ViewGroup) mWebView.getParent();
				if (parent != null) {
					parent.removeView(mWebView);
				}
			}

			RelativeLayout rl = new RelativeLayout(mActivity);
			if (mWebView != null) {
				rl.addView(mWebView, layoutParams);
			}

			initSkipView(mActivity);

			if (mCircleProgressBar != null) {
				ViewGroup parent = (ViewGroup) mCircleProgressBar.getParent();
				if (parent != null) {
					parent.removeView(mCircleProgressBar);
				}
			}

			rl.addView(mCircleProgressBar, tvParams);
			mCircleProgressBar.setVisibility(View.GONE);

			// The container is filled but kept hidden until onADPresent makes it visible.
			mAdContainer.removeAllViews();
			mAdContainer.addView(rl);
			mAdContainer.setVisibility(View.GONE);

			TerminalInfo tInfo = TInfoUtil.getTInfo(mActivity.getApplicationContext());
			// The ad is requested at the full screen size taken from terminal info.
			int screenWidth = tInfo.getSw();
			int screenHeight = tInfo.getSh();
			tInfo.setAppid(mAppId);

			loadAD(mPosId, screenWidth, screenHeight, tInfo, H5SplashADDelegate.this);

		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (isAdDestroy || mActivity == null) {
			return;
		}
		
		if (mADListener != null ) {
			// Countdown ticks are passed through but are ignored unless the value is 0, which the
			// countdown's onFinish sends.
			if (millisUntilFinished == 0) {
				onADClosed();
			}
		}
	}

	// 结束倒计时
	private boolean mTimeout = false;
	/**
	 * Timeout of 3000 ms with unused 1000 ms ticks. onFinish routes onError(5) through the
	 * listener, or through this when the listener is null, and stops any display countdown.
	 */
	private final CountDownTimer mCountDownOverTimer = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (mH5ADListener == null) {
				mH5ADListener = H5SplashADDelegate.this;
			}
			mH5ADListener.onError(5);

			mTimeout = true;

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
		}
	};
	/**
	 * Runs for 5500 ms with 10 ms ticks. The ring value is millis / 50, so 5500 ms gives 110 and
	 * 2500 ms gives 50. onFinish sends onTick(0), which leads to onADClosed.
	 */
	private final CountDownTimer mCountDownTimer = new CountDownTimer(5000 + 500, 10) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (mH5ADListener != null) {
				mH5ADListener.onTick(millisUntilFinished);
			}

			mCircleProgressBar.setProgress(millisUntilFinished / 50.f);
		}

		@Override
		public void onFinish() {
			if (mH5ADListener != null) {
				mH5ADListener.onTick(0);
			}
		}
	};
}

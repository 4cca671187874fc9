package com.qq.e.o.h5;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.h.AdH5Req;
import com.qq.e.o.h.AdH5Resp;
import com.qq.e.o.simpl.impl.utils.TInfoUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

/**
 * The own H5 ad network (sdt 1): one shared BridgeWebView holds the ad page, whose address the ad
 * server gives once (105002). The page's clicks and closes go to the listener of the last initWith.
 */
public class H5Manager {
    /**
     * One process-wide instance, so every caller shares the same web view, page address and
     * current listener.
     */
    private static final H5Manager INSTANCE = new H5Manager();

    private BridgeWebView mWebView;
    private H5ADListener mListener;
    private String mPageUrl;

    public static H5Manager get() {
        return INSTANCE;
    }

    /**
     * Loads the ad page in the shared web view, asking the server for its address first, and then
     * answers listener.onInit on the main thread.
     */
    public void initWith(final Context context, final H5ADListener listener) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The address is fetched only once per process; destroyWebView keeps it, so a
                // later initWith reloads the page without asking the server again.
                if (mPageUrl != null) {
                    loadPage(context, listener);
                    return;
                }
                AdH5Req req = new AdH5Req();
                req.setTi(TInfoUtil.getTInfo(context));
                HXADHttpUtil.sendAdH5Req(req, new HttpUtil.HttpUtilCallback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        AdH5Resp resp = JsonUtil.parseObject(body, AdH5Resp.class);
                        // A body that does not parse, a nonzero code or an empty address all fail
                        // init. The error is the server's code when the body parsed, else the
                        // callback's code.
                        if (resp == null || resp.getCode() != 0 || TextUtils.isEmpty(resp.getUrl())) {
                            ILog.e("h5 page address error: " + body);
                            listener.onInit(false, resp == null ? code : resp.getCode());
                            return;
                        }
                        // The address is stored only after a valid answer, so a failed request is
                        // simply tried again on the next initWith.
                        mPageUrl = resp.getUrl();
                        loadPage(context, listener);
                    }

                    @Override
                    public void onFailed(int code, Throwable e) {
                        ILog.e("h5 page address failed: " + code);
                        listener.onInit(false, code);
                    }
                });
            }
        });
    }

    private void loadPage(Context context, H5ADListener listener) {
        // Only the first call creates and loads the view. Later calls keep the already loaded page
        // and just swap the listener.
        if (mWebView == null) {
            mWebView = new BridgeWebView(context);
            mWebView.setPageListener(new CallBackFunction() {
                @Override
                public void onCallBack(String event) {
                    // Events arriving after destroyWebView, or before any listener is set, are
                    // dropped.
                    if (mListener == null) {
                        return;
                    }
                    if ("click".equals(event)) {
                        mListener.onADClick();
                    } else if ("close".equals(event)) {
                        mListener.onADClosed();
                    }
                }
            });
            mWebView.loadUrl(mPageUrl);
        }
        // The listener is replaced before onInit, so the page's clicks and closes reach only the
        // newest caller, never an older one.
        mListener = listener;
        // Success is reported straight after loadUrl, without waiting for the page to finish
        // loading.
        listener.onInit(true, 0);
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    /** Drops the shared web view and its listener; the next initWith loads the page again. */
    public void destroyWebView() {
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        // The page address stays cached; only the view and the listener are dropped.
        mListener = null;
    }
}

package com.qq.e.o.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a JS bridge to its page. callHandler queues a message {id, handler, data} and
 * tells the page (hxPage.flush()); the page's script takes the queue with HXBridge.fetchQueue(),
 * answers each message with HXBridge.reply(id, data) and sends its own events ("click", "close")
 * with HXBridge.send(name). Replies and events reach Java on the main thread.
 */
public class BridgeWebView extends WebView {
    private final List<Message> mQueue = new ArrayList<>();
    /**
     * Only the main thread touches this map, in callHandler and in reply's runnable, so it needs
     * no lock. mQueue is also read on the bridge thread in fetchQueue, hence its lock.
     */
    private final Map<Integer, CallBackFunction> mCallBacks = new HashMap<>();
    private int mLastId;
    private CallBackFunction mPageListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "HXBridge");
    }

    /**
     * Calls the page's handler with data; the page's reply comes to callBack. Call it on the main
     * thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // Ids start at 1 and only grow. A callback whose message is never answered stays in the
        // map.
        mLastId++;
        mCallBacks.put(mLastId, callBack);
        synchronized (mQueue) {
            mQueue.add(new Message(mLastId, handlerName, data));
        }
        // "window.hxPage &&" keeps the call harmless on a page that has no hxPage yet. The message
        // then waits in the queue until the page fetches it.
        evaluateJavascript("window.hxPage && hxPage.flush()", null);
    }

    /** Receives the page's events, "click" and "close". */
    public void setPageListener(CallBackFunction pageListener) {
        mPageListener = pageListener;
    }

    /** The messages that wait for the page, as a JSON array; they are handed over once. */
    @JavascriptInterface
    public String fetchQueue() {
        synchronized (mQueue) {
            // Serialising and clearing under one lock means a message added meanwhile is neither
            // lost nor handed over twice.
            String json = JsonUtil.toJSON(mQueue);
            mQueue.clear();
            return json;
        }
    }

    @JavascriptInterface
    public void reply(final int id, final String data) {
        // JavascriptInterface calls arrive on a background thread. Posting to the main thread
        // keeps mCallBacks on the one thread that callHandler uses.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The entry is removed, so a second reply with the same id is ignored. A null
                // callBack stored by callHandler is skipped.
                CallBackFunction callBack = mCallBacks.remove(id);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            }
        });
    }

    @JavascriptInterface
    public void send(final String event) {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mPageListener != null) {
                    mPageListener.onCallBack(event);
                }
            }
        });
    }

    private static class Message {
        private final int id;
        private final String handler;
        private final String data;

        Message(int id, String handler, String data) {
            this.id = id;
            this.handler = handler;
            this.data = data;
        }
    }
}

/*
 * Background HTTP layer used by HXADHttpUtil. sendReq wraps a body in a JSON envelope, POSTs it on
 * a bounded thread pool, and delivers the inner response body or the error to HttpUtilCallback on
 * the main thread. reportList fires GET requests for tracking URLs, each distinct URL once per
 * process. Both paths share EXECUTOR_SERVICE, and only the POST path encrypts, and only when given
 * a non-empty key.
 */
package com.qq.e.o.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.d.resp.MsgHead;
import com.qq.e.o.d.resp.Resp;
import com.qq.e.o.utils.DESUtil;
import com.qq.e.o.utils.DeviceIdUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class HttpUtil {

    /**
     * MD5 digests of URLs already reported; created lazily on the first reportList call and only
     * ever grows, so each contains check scans a longer list over time.
     */
    private static List<String> reportedList;

    /**
     * Eight core threads and at most sixteen. Threads beyond eight start only once 1024 tasks are
     * queued; past that, AbortPolicy makes execute throw RejectedExecutionException in the caller
     * of sendReq or report.
     */
    private static final ExecutorService EXECUTOR_SERVICE =
            new ThreadPoolExecutor(8, 16, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(1024),
                    Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    /**
     * WorkR posts every callback here, so onSuccess and onFailed run on the main thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static byte[] mReadBuffer = new byte[4096];

    private static boolean checkRetrySend(Resp responseData, Exception e) {
        int retryCount = responseData.getRetryCount() + 1;
        responseData.setRetryCount(retryCount);
        ILog.e("retryCount: " + retryCount + "errorMsg: " + e.getMessage());
        return retryCount < 1;
    }

    /**
     * 发送埋点
     *
     * @param url 监测链接
     */

    private static void report(String url) {
        // Null or empty URLs are dropped without creating a task.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReportR reportTask = new ReportR(url);
        EXECUTOR_SERVICE.execute(reportTask);
    }

    public static void reportList(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        if (reportedList == null) {
            reportedList = new ArrayList<>();
        }
        String md5Url;
        for (String url : urlList) {
            // Deduplication compares digests: [a, b, a] reports a and b once, and a later call
            // containing a reports nothing for it.
            md5Url = Utils.stringToMD5(url);
            if (reportedList.contains(md5Url)) {
                continue;
            }
            reportedList.add(md5Url);
            report(url);
        }
    }

    public static void sendReq(String url, int code, Object body, HttpUtilCallback callback) {
        // An empty key makes WorkR skip DES on both the request and the response.
        sendReq(url, code, body, "", callback);
    }

    public static void sendReq(String url, int code, Object body, String encryptKey, HttpUtilCallback callback) {
        WorkR requestTask = new WorkR(url, code, body, encryptKey, callback);
        EXECUTOR_SERVICE.execute(requestTask);
    }

    /**
     * Fire-and-forget GET for a tracking URL: there is no callback, and failures are only printed.
     */
    public static class ReportR implements Runnable {

        private final String mUrl;

        ReportR(String url) {
            this.mUrl = url;
        }

        @Override
        public void run() {
            Resp data = new Resp();
            data.setRetryCount(0);
            try {
                URL url = new URL(mUrl);
                ILog.e("url: " + mUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                // set method
                c.setRequestMethod("GET");
                // set read and connect timeout
                c.setConnectTimeout(15 * 1000);
                // Timeouts are 15 seconds each; the response body is never read, only the status
                // code.
                c.setReadTimeout(15 * 1000);
                c.setRequestProperty("User-Agent", DeviceIdUtil.getUserAgent(HXSdk.getContext()));
                c.setRequestProperty("Connection", "close");
                c.connect();
                int respCode = c.getResponseCode();
                // 200 and 206 count as success; any other code becomes an exception caught just
                // below.
                if (respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL) {
                    c.disconnect();
                } else {
                    throw new Exception("resp error, resp code: " + respCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class WorkR implements Runnable {

        private final String remoteUrl;
        private final int code;
        private final Object send;
        private final String encryptKey;
        private final HttpUtilCallback mCallback;

        public WorkR(String remoteUrl, int code, Object send, String encryptKey, HttpUtilCallback callback) {
            this.remoteUrl = remoteUrl;
            this.code = code;
            this.send = send;
            this.encryptKey = encryptKey;
            this.mCallback = callback;
        }

        @Override
        public void run() {

            // Head and body are serialized to JSON strings first and then stored in a Resp, which
            // is serialized again, so the payload travels as an escaped JSON string inside the
            // envelope.
            String head = JsonUtil.toJSON(new MsgHead(code));
            String body = JsonUtil.toJSON(send);
            Resp responseData = new Resp();
            responseData.setHead(head);
            responseData.setBody(body);
            responseData.setRetryCount(0);
            try {
                URL url = new URL(remoteUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                // set method
                c.setRequestMethod("POST");
                // set read and connect timeout
                c.setConnectTimeout(50 * 1000);
                c.setReadTimeout(50 * 1000);
                c.setUseCaches(false);
                // set request and response type
                c.setDoInput(true);
                c.setDoOutput(true);
                c.setInstanceFollowRedirects(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("User-Agent", DeviceIdUtil.getUserAgent(HXSdk.getContext()));
                c.setRequestProperty("Connection", "close");
                c.connect();

                OutputStream outputStream = c.getOutputStream();
                // A null result here aborts the request and ends in onFailed.
                String json = JsonUtil.toJSON(responseData);
                if (json == null) {
                    throw new Exception("msg code: " + code + ", json == null");
                }
                // getBytes uses the platform default charset; with a key, the bytes are
                // DES-encrypted using the key's bytes.
                byte[] bytes = json.getBytes();
                if (!encryptKey.isEmpty()) {
                    bytes = DESUtil.encrypt(bytes, encryptKey.getBytes());
                }
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
                // Sends the request and waits for the status; 200 and 206 are read, while any
                // other code is thrown and reported through onFailed.
                int respCode = c.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream is = c.getInputStream();
                    int len;
                    // per-task buffer: tasks run concurrently on the pool
                    byte[] readBuffer = new byte[4096];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads the whole reply into memory, 4096 bytes at a time.
                    while ((len = is.read(readBuffer)) != -1) {
                        baos.write(readBuffer, 0, len);
                    }
                    bytes = baos.toByteArray();
                    // An empty reply goes to onFailed instead of calling onSuccess with an empty
                    // string.
                    if (bytes.length > 0) {
                        if (!encryptKey.isEmpty()) {
                            bytes = DESUtil.decrypt(bytes, encryptKey.getBytes());
                        }
                        json = new String(bytes, StandardCharsets.UTF_8);
                        // The decoded text is parsed as another Resp envelope, and only its body
                        // string is passed to onSuccess, together with the request's message code.
                        Resp data = JsonUtil.parseObject(json.trim(), Resp.class);

                        if (data == null) {
                            ILog.e("msg code: " + code + ", resp str:" + json.trim());
                            throw new Exception("resp == null");
                        }
                        String responseDataBody = data.getBody();
                        if (mCallback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(code, responseDataBody);
                                }
                            });
                        }
                    } else {
                        if (mCallback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFailed(code, new Exception("resp buffer len = 0"));
                                }
                            });
                        }
                    }
                    baos.close();
                    is.close();
                    c.disconnect();
                } else {
                    throw new Exception("resp error, resp code: " + respCode + ", msg code: " + code);
                }
            } catch (Exception e) {
                // Catches every failure in the try block, including encryption, parse and status
                // errors, and turns it into a single onFailed on the main thread; without a
                // callback the error is only logged.
                ILog.e("msg code: " + code + ", crash exception : ", e);
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFailed(code, e);
                        }
                    });
                }
            }
        }
    }

    /**
     * Both methods receive the message code given to sendReq, so one callback can tell several
     * request types apart.
     */
    public interface HttpUtilCallback {
        void onSuccess(int code, String body);

        void onFailed(int code, Throwable e);
    }
}

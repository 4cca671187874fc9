/*
 * A singleton installed by init as the process-wide default handler. On a crash it builds a
 * request from the terminal info and the stack trace, sends it, and then passes the exception on.
 */
package com.qq.e.o.utils.crash;

import android.content.Context;
import android.util.Log;

import com.qq.e.o.d.resp.AdCrashReq;
import com.qq.e.o.data.HXADHttpUtil;
import com.qq.e.o.utils.TInfoUtil;

/**
 * Reports an uncaught exception to the log server (code 101004), then hands it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so the handler holds on to no activity for the life of
        // the process.
        mContext = context.getApplicationContext();
        // Without this guard, a second init would save this handler as its own predecessor, and
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        AdCrashReq req = new AdCrashReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(mContext));
        req.setEx(Log.getStackTraceString(e));
        // Sent with no callback, so nothing waits for a reply before the exception is passed on.
        HXADHttpUtil.sendAdCrashReq(req, null);
        // When no handler was installed before, the exception goes no further than this report.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}

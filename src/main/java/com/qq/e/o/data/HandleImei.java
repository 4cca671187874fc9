/*
 * Reports an empty OAID through OaidCallback if no value has been stored by the time a Handler
 * runnable executes. addDelay stores a value and arms the check after 1000 ms; removeDelay stores
 * a value and runs it as soon as possible. Either way, the callback fires only when the stored
 * oaid is empty.
 */
package com.qq.e.o.data;

import android.os.Handler;

import com.qq.e.o.utils.ILog;

public class HandleImei {

    private final Handler handler;
    private final Runnable runnable;
    private String oaid;
    private final OaidCallback callback;

    public HandleImei(OaidCallback callback) {
        this.oaid = "";
        // new Handler() binds to the constructing thread's Looper, so the constructor needs a
        // Looper thread, and the check and callback run there.
        handler = new Handler();
        this.callback = callback;
        runnable = new Runnable() {
            @Override
            public void run() {
                if ("".equals(oaid)) {
                    ILog.e("oaid未能获取");
                    HandleImei.this.callback.onSuccess(OaidCallback.TYPE_OAID, "");
                }
            }
        };
    }

    public void addDelay(String oaid) {
        this.oaid = oaid;
        // Earlier pending runs are not cancelled, so each call queues another check against the
        // latest stored value.
        handler.postDelayed(runnable, 1000);
    }

    public void removeDelay(String oaid) {
        this.oaid = oaid;
        handler.post(runnable);
    }

    public interface OaidCallback {
        public static final int TYPE_IMEI = 0;
        public static final int TYPE_OAID = 1;
        public static final int TYPE_UNIQUEID = 2;

        void onSuccess(int type, String str);
    }
}

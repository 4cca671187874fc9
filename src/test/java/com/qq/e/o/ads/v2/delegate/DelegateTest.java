package com.qq.e.o.ads.v2.delegate;


import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.JsonUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AdServer;

/** What the delegates' tests share: the stand-in server, a host activity, recording listeners and the ad logs. */
public abstract class DelegateTest {
    /** The names of the listener calls, in the order they came. */
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** The codes of the AdErrors passed to the listeners, in the order they came. */
    protected final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    protected AdServer server;
    protected Activity activity;
    /** The activity's content, where the ads that need one show. */
    protected FrameLayout container;

    /** Starts the server, initialises the SDK against it once, and opens the activity. */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = Await.server(context);
        // INIT_STATE is static and outlives a test, so a successful init is done once. A failed or
        // pending one is tried again.
        if (HXADConfig.INIT_STATE != 2) {
            HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
            Await.until(() -> HXADConfig.INIT_STATE != 1);
        }
        // setup() takes the activity through create, start and resume, so views added to it can be
        // shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** A config entry, as the SDK parses it from the server's answer. */
    protected static AdInfo adInfo(int sdt, String appId, String placementId) {
        // Every entry gets the same ak, "key".
        return JsonUtil.parseObject("{\"sdt\":" + sdt + ",\"ai\":\"" + appId + "\",\"adpi\":\"" + placementId + "\",\"ak\":\"key\"}", AdInfo.class);
    }

    /** A listener that records into calls and codes. */
    protected <T> T listener(Class<T> type) {
        return listener(type, calls);
    }

    /** A listener that records the names of its calls into the given list, and the codes of their AdErrors into codes. */
    protected <T> T listener(Class<T> type, List<String> names) {
        // A dynamic proxy records every method of any listener interface without one class for
        // each.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's methods are answered here and not recorded, so hashing or comparing a
            // listener adds nothing to calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
            }
            // The codes first: the tests wait on the names.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdError) {
                    codes.add(((AdError) arg).getErrorCode());
                }
            }
            names.add(method.getName());
            // A null return suits only void methods. A listener method returning a primitive would
            // make the proxy throw NullPointerException.
            return null;
        }));
    }

    /** The ad logs (101010) of the order, in the order the server got them. */
    protected List<JsonObject> logs(String orderId) {
        List<JsonObject> logs = new ArrayList<>();
        // A copy is iterated, so logs the server adds meanwhile do not disturb the loop.
        for (String body : new ArrayList<>(server.received(101010))) {
            JsonObject log = JsonParser.parseString(body).getAsJsonObject();
            // Logs without an oid are skipped.
            if (log.has("oid") && orderId.equals(log.get("oid").getAsString())) {
                logs.add(log);
            }
        }
        return logs;
    }

    /** Waits until the server has the given number of ad logs of the order, and gives their act codes, sorted. */
    protected List<Integer> acts(String orderId, int count) throws InterruptedException {
        // This does not fail on timeout. If fewer logs arrived, the list is shorter and the
        // caller's assertEquals fails. With count 0 it returns at once with whatever has arrived.
        Await.until(() -> logs(orderId).size() >= count);
        List<Integer> acts = new ArrayList<>();
        for (JsonObject log : logs(orderId)) {
            acts.add(log.get("act").getAsInt());
        }
        // The SDK sends its logs on a pool of 8 threads (HttpUtil), so they arrive in any order.
        Collections.sort(acts);
        return acts;
    }

    /** Whether one of the order's ad logs has the given error code. */
    protected boolean errorLogged(String orderId, String errc) {
        for (JsonObject log : logs(orderId)) {
            // A log without errc gives null here, which never equals.
            if (new JsonPrimitive(errc).equals(log.get("errc"))) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view with the given tag in root. */
    protected static void tap(View root, String tag) {
        // This throws NullPointerException if no view in root has the tag.
        root.findViewWithTag(tag).performClick();
    }

    /** The decor view of the latest dialog, where the full-screen ads show. */
    protected static View fullScreen() {
        // The decor view is of the most recent dialog shown in this test, so an ad that opens no
        // dialog of its own gives another's.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}

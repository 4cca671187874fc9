package com.qq.e.o.ads.v2.delegate;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AdServer;

/** What the delegates' tests share: the server, the config entry, the ad logs and a listener that records. */
public final class Ads {

    /** The stand-in server, with the SDK initialised against it so that the delegates' logs reach it. */
    public static AdServer server() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(context);
        if (HXADConfig.INIT_STATE != 2) {
            HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
            Await.until(() -> HXADConfig.INIT_STATE != 1);
        }
        return server;
    }

    /** A config entry, as the SDK parses it from the server's answer. */
    public static AdInfo adInfo(int sdt, String appId, String placementId) {
        return JsonUtil.parseObject("{\"sdt\":" + sdt + ",\"ai\":\"" + appId + "\",\"adpi\":\"" + placementId + "\",\"ak\":\"key\"}", AdInfo.class);
    }

    /** The act codes of the ad logs (101010) of one order, in the order the server got them. */
    public static List<Integer> acts(AdServer server, String orderId) {
        List<Integer> acts = new ArrayList<>();
        for (String body : new ArrayList<>(server.received(101010))) {
            JsonObject log = JsonParser.parseString(body).getAsJsonObject();
            if (log.has("oid") && orderId.equals(log.get("oid").getAsString())) {
                acts.add(log.get("act").getAsInt());
            }
        }
        return acts;
    }

    /** Waits until the server has the given number of ad logs of the order. */
    public static List<Integer> acts(AdServer server, String orderId, int count) throws InterruptedException {
        Await.until(() -> acts(server, orderId).size() >= count);
        return acts(server, orderId);
    }

    /** A listener of the given interface that records the names of the calls it gets. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        List<String> synced = Collections.synchronizedList(calls);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            synced.add(method.getName());
            return null;
        }));
    }
}

package com.qq.e.o;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.AdServer;

/** Runs the main looper until a condition holds, while the SDK's worker threads answer. */
public final class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in server at the address that the SDK's settings name. */
    public static AdServer server(Context context) throws Exception {
        return AdServer.start(context.getString(R.string.hx_server_url), context.getString(R.string.hx_game_key));
    }
}

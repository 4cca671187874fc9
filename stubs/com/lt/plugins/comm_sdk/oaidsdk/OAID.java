package com.lt.plugins.comm_sdk.oaidsdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lt.plugin.ResultCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the host's OAID service (com.lt.plugins.comm_sdk.oaidsdk), the device's advertising
 * id, which can't be had here: the id of the device that it runs on, a UUID made from the device's
 * ANDROID_ID, or null where the device has none.
 */
public class OAID {

    public static void fetch(Context context, ResultCallback<String> callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onResult(TextUtils.isEmpty(androidId) ? null
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString());
    }
}

package com.qq.e.o.utils;

import com.google.gson.Gson;
import com.qq.e.o.d.resp.AdConfigResp;

/**
 * JSON by field name: the short field names of the request and response classes are the wire
 * names. Each method returns null when the text or the object can't be converted.
 */
public class JsonUtil {
    /**
     * One Gson instance is shared by all callers and threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            ILog.p(e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // Null or empty text gives null without an exception.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            ILog.p(e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) {
        // An empty array yields the array class, so Gson knows the element type. For example,
        // Mission gives Mission[].class. Bad text gives null.
        return (T[]) parseObject(json, java.lang.reflect.Array.newInstance(clazz, 0).getClass());
    }

    public static AdConfigResp parseConfigResp(String json) {
        return parseObject(json, AdConfigResp.class);
    }
}

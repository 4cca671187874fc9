package com.qq.e.o.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the SDK's own activities with the delegate name that each one shows, and which of them
 * is in the foreground.
 */
public class ActivityManager {
    /**
     * Keys compare by identity and are held strongly, so every tracked activity must call remove
     * when destroyed.
     */
    private static final Map<Activity, String> activities = new HashMap<>();
    private static final List<Activity> resumed = new ArrayList<>();

    public static synchronized void add(Activity activity, String delegateName) {
        activities.put(activity, delegateName);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
        resumed.remove(activity);
    }

    public static synchronized void setForeground(Activity activity, boolean foreground) {
        // Removing first keeps each activity in the list at most once.
        resumed.remove(activity);
        if (foreground) {
            resumed.add(activity);
        }
    }

    /** Finishes every tracked activity that shows the given delegate. */
    public static synchronized void removeAllActivities(String delegateName) {
        // The entries are copied because remove changes the map during the loop. The lock is
        // reentrant, so the nested call is allowed.
        for (Map.Entry<Activity, String> entry : new ArrayList<>(activities.entrySet())) {
            // delegateName must not be null. Entries stored with a null name never match.
            if (delegateName.equals(entry.getValue())) {
                entry.getKey().finish();
                // finish() is asynchronous, so the entry is dropped now and is never finished
                // twice.
                remove(entry.getKey());
            }
        }
    }

    public static synchronized boolean isActivityForeground(Class<?> clazz) {
        for (Activity activity : resumed) {
            if (clazz.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }
}

package com.qq.e.o;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.AdServer;

/** Runs the main looper until a condition holds, while the SDK's worker threads answer. */
public final class Await {

    /**
     * Waits up to 5000 ms, which is 250 rounds of 20 ms.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(5000, condition);
    }

    /** The same, for up to millis. */
    public static void until(long millis, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a condition already true costs no wait.
        // On timeout this returns without failing, so callers assert afterwards. t counts only the
        // sleeps, not the time spent idling, so the real wait can run past millis.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 20) {
            Thread.sleep(20);
            // The test holds the main thread, so results that worker threads post to it run only
            // when this idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until no worker thread runs the SDK's code and the main thread has nothing due, so what
     * a test started answers in that test and not in the next one's setup.
     */
    public static void settle() throws InterruptedException {
        // The main thread is left out because the test's own frames sit in com.qq. packages and
        // would always match.
        until(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(thread -> thread.getKey() != Looper.getMainLooper().getThread()
                        && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.qq."))));
    }

    /** Runs the main thread's tasks due in the next millis (timers, the stand-in ads' videos). */
    public static void idle(long millis) {
        // This moves the looper's clock forward by millis, which fires delayed posts without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view under root that matches, depth first. */
    public static View find(View root, Predicate<View> match) {
        // root itself is tested first, so find can return root.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches. first then casts null, which gives null without throwing.
        return null;
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T first(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The stand-in server at the address that the SDK's settings name. */
    public static AdServer server(Context context) throws Exception {
        // The server is started at the URL and key that the SDK reads from its resources, so the
        // SDK's requests reach it.
        return AdServer.start(context.getString(R.string.hx_server_url), context.getString(R.string.hx_game_key));
    }
}

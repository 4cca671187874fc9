/*
 * Tests HXSdk.initSDK against the local AdServer and counts finished inits through the static
 * HXSdk.initCallback. A good app id fills HXADConfig's position maps, prefs and flags and installs
 * the CrashHandler. A rejected id leaves INIT_STATE at -1, with an ERR_CODE for each cause. Other
 * tests cover an unreachable server, the terminal info after a later init, and crash reports.
 */
package com.qq.e.o.ads.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.crash.CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HXSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts initCallback runs; it is atomic so that the waiting loop can read it safely.
     */
    private final AtomicInteger completions = new AtomicInteger();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = Await.server(context);
        // Resets the shared switch, which a closed-app init turns off.
        HXADConfig.setAdOpen(true);
        HXSdk.initCallback = completions::incrementAndGet;
    }

    @After
    public void tearDown() {
        HXSdk.initCallback = null;
    }

    /**
     * initSDK returns with INIT_STATE 1; the helper then expects exactly one completion, so a
     * failed init still runs initCallback.
     */
    private void init(String appId) throws InterruptedException {
        HXSdk.initSDK(context, appId, "ch01", "cp01");
        assertEquals(1, HXADConfig.INIT_STATE);
        Await.until(() -> completions.get() > 0);
        assertEquals(1, completions.get());
    }

    @Test
    public void initFillsThePositionMapsAndPrefs() throws Exception {
        init("demo-app");

        assertEquals(2, HXADConfig.INIT_STATE);
        assertEquals(0, HXADConfig.ERR_CODE);
        // Keys join a position id and a number, as in a4-45; getAicsKey(context, 45) maps the
        // number back to a4.
        assertEquals(6, HXADConfig.aicsNewMap.size());
        assertNotNull(HXADConfig.aicsNewMap.get("a1-1"));
        assertEquals(5, HXADConfig.aicsNewMap.get("a4-45").getIat());
        assertNotNull(HXADConfig.nadsNewMap.get("n5-5"));
        assertNotNull(HXADConfig.gadsNewMap.get("g4-45"));
        assertEquals("a4", HXADConfig.getAicsKey(context, 45));
        assertEquals("n5", HXADConfig.getNadsKey(context, 5));
        assertEquals("g7", HXADConfig.getGadsKey(context, 7));
        assertEquals(3, HXADConfig.gifr);
        assertTrue(HXADConfig.isDownloadConfirm());
        assertTrue(HXADConfig.isAdOpen());
        // Init also installs the SDK's CrashHandler as the default uncaught handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The last 101011 request must carry the app id as aid and the channel as ch.
        String request = server.received(101011).get(server.received(101011).size() - 1);
        assertTrue(request, request.contains("\"aid\":\"demo-app\"") && request.contains("\"ch\":\"ch01\""));
    }

    @Test
    public void aRejectedConfigFailsTheInitAndResultTwoTurnsAdsOff() throws Exception {
        // unknown-app gives ERR_CODE 1 and leaves the switch on; closed-app gives ERR_CODE 2 and
        // turns it off.
        init("unknown-app");
        assertEquals(-1, HXADConfig.INIT_STATE);
        assertEquals(1, HXADConfig.ERR_CODE);
        assertTrue(HXADConfig.isAdOpen());

        // Reset so that the helper's single-completion check holds for the second init.
        completions.set(0);
        init("closed-app");
        assertEquals(-1, HXADConfig.INIT_STATE);
        assertEquals(2, HXADConfig.ERR_CODE);
        assertFalse(HXADConfig.isAdOpen());
    }

    @Test
    public void anUnreachableServerFailsTheInit() throws Exception {
        // With the server stopped, init must still complete, with -1; finally restarts the server
        // for the tests that follow.
        server.stop();
        try {
            init("demo-app");
            assertEquals(-1, HXADConfig.INIT_STATE);
        } finally {
            Await.server(context);
        }
    }

    @Test
    public void theTerminalInfoCarriesTheIdsOfTheLatestInit() throws Exception {
        // Read before this init, as an ad asked for before the app's init reads it.
        TInfoUtil.getTInfo(context);
        // The terminal info was read before this init, yet afterwards cid is cp02, so the info
        // follows the latest init's cpid.
        HXSdk.initSDK(context, "demo-app", "ch02", "cp02");
        Await.until(() -> completions.get() > 0);

        assertEquals("cp02", TInfoUtil.getTInfo(context).getCid());
    }

    @Test
    public void aCrashIsReportedThenHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // A handler is set first, and CrashHandler.init is then expected to pass crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        CrashHandler.getInstance().init(context);
        int before = server.received(101004).size();
        RuntimeException crash = new IllegalStateException("boom");

        // Calls the installed handler directly on the test thread instead of throwing.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn.get());
        // The report reaches the server asynchronously; index before is the first new entry, and
        // it holds the exception's class and message.
        Await.until(() -> server.received(101004).size() > before);
        assertTrue(server.received(101004).get(before).contains("IllegalStateException: boom"));
    }
}

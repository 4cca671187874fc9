package com.qq.e.o.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GameReportTest {

    @Test
    public void theOldGameListReportsANewUserOnceAndItsAdsToTheAdLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(context);
        HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
        // Waits until init leaves state 1, so the reports below do not race it.
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        int users = server.received(101006).size();
        int reports = server.received(101009).size();

        GameReport.reportGameListNewUser(context);
        GameReport.reportGameListNewUser(context);
        GameReport.reportGameAdDataRec(context, 7, 2, 3, "order-2");

        Await.until(() -> server.received(101009).size() > reports && server.received(101006).size() > users);
        // Gives a duplicate new-user report time to arrive, so a late second request would show up
        // in the count.
        Thread.sleep(200);
        assertEquals(users + 1, server.received(101006).size());
        String report = server.received(101009).get(reports);
        // The body's gd, act and oid match the arguments 7, 3 and "order-2".
        assertTrue(report, report.contains("\"gd\":7") && report.contains("\"act\":3") && report.contains("\"oid\":\"order-2\""));
    }
}

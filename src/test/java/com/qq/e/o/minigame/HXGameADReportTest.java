package com.qq.e.o.minigame;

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
public class HXGameADReportTest {

    @Test
    public void aGameAdReportReachesTheGameServerEncrypted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(context);
        HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        int before = server.game().received(101009).size();
        HXGameADReport.gameId = 12;

        HXGameADReport.reportGameAdDataRec(context, 5, 3, "order-1");

        Await.until(() -> server.game().received(101009).size() > before);
        String report = server.game().received(101009).get(before);
        assertTrue(report, report.contains("\"gd\":12") && report.contains("\"ads\":5")
                && report.contains("\"act\":3") && report.contains("\"oid\":\"order-1\""));
    }
}

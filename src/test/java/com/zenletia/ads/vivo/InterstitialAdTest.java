/*
 * Checks that a failing interstitial load is pushed as ad_fail exactly once. The server starts
 * when the test instance is built. A marker push sent later, and waited for, shows that pushes
 * made after the failure have arrived, so the final count of one is not read while a second push
 * is still in flight.
 */
package com.zenletia.ads.vivo;

import static org.junit.Assert.assertEquals;

import com.vivo.mobilead.manager.VivoAdManager;
import com.zenletia.TestSupport;
import com.zenletia.ads.util.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private final CapiServer server = CapiServer.start();

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    @Test
    public void loadFailureIsPushedAsAdFailOnce() {
        // Loads for position v-inter-001 fail from here on.
        VivoAdManager.failingPositions.add("v-inter-001");
        TestSupport.openGame(TestSupport.launchAndAgree());
        TestSupport.waitFor("ad_fail push", () -> failures() > 0);
        SdkManager.getInstance().pushLog("marker", null, null);
        TestSupport.waitFor("later push", () -> server.pushes.stream()
                .anyMatch(p -> "marker".equals(p.optString("log_type"))));
        assertEquals(1, failures());
    }

    private long failures() {
        // Counts pushes whose pos_id is "vivo" and whose content contains 40218.
        return server.pushes.stream().filter(p -> "ad_fail".equals(p.optString("log_type"))
                && "vivo".equals(p.optString("pos_id")) && p.optString("content").contains("40218")).count();
    }
}

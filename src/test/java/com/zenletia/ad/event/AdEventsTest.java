/*
 * Drives real slots against the vivo, Kuaishou and CSJ SDK classes the tests can steer
 * (failingPositions, last), and checks the log pushes that reach CapiServer. Each test makes one
 * position fail and loads a slot whose first unit uses that position and whose second unit works.
 * It then steps through show, click, video and close. After every step, expect compares the
 * running per-log_type count for that platform, so a missing or repeated push fails the test.
 */
package com.zenletia.ad.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.zenletia.TestSupport;
import com.zenletia.ads.util.SdkLifecycle;
import com.zenletia.core.ad.InterstitialAd;
import com.zenletia.core.ad.RewardedAd;
import com.zenletia.core.ad.SplashAd;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import standin.CapiServer;

/** Each platform unit's events as pushed to /capi/log/push, counted per log_type. */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {

    private CapiServer server;
    private Activity activity;
    /**
     * A running total for the current test: each expect call adds to it, so later steps compare
     * against all events so far, not only their own.
     */
    private final Map<String, Integer> expected = new TreeMap<>();

    @Before
    public void setUp() {
        server = CapiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The base ads module and the three platform modules all get the activity before any test
        // makes a slot.
        for (SdkLifecycle module : new SdkLifecycle[]{new com.zenletia.internal.cnsdk.ads.Module(),
                new com.zenletia.internal.cnsdk.ads_vivo.Module(), new com.zenletia.internal.cnsdk.ads_ks.Module(),
                new com.zenletia.internal.cnsdk.ads_csj.Module()}) {
            module.onActivityAttached(activity);
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    /** A slot whose failing unit is set up before the working one, loading both once. */
    private static AdSlot2 load(AdSlot2 slot, String platform, String type, String bad, String good) {
        AdGroup group = new AdGroup();
        group.setPlat_post_list(Arrays.asList(plat(platform, type, bad), plat(platform, type, good)));
        // The group is assigned directly instead of fetched; setupUnits builds the units from it
        // in list order, which the splash test relies on when it takes units.get(1).
        slot.adGroup = group;
        // With auto-load off, the bad unit's failure starts no further load (AdRulesTest checks
        // this for the next tier), so counts change only with the test's own steps.
        slot.setAutoLoad(false);
        slot.setupUnits();
        slot.load();
        return slot;
    }

    private static PlatAd plat(String platform, String type, String id) {
        PlatAd p = new PlatAd();
        p.setAd_platform(platform);
        p.setAd_type(type);
        p.setPos_id(id);
        return p;
    }

    private Map<String, Integer> pushed(String platform) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject push : server.pushes) {
            // Matches the pos_id field against the string passed in, here vivo, ks or csj; pushes
            // with any other value are ignored.
            if (platform.equals(push.optString("pos_id"))) {
                counts.merge(push.optString("log_type"), 1, Integer::sum);
            }
        }
        return counts;
    }

    /** Adds the events one step should push once each, and waits until exactly those arrived. */
    private void expect(String platform, String... events) {
        for (String event : events) {
            // For example, expect("vivo", "ad_fail", "ad_load") then expect("vivo", "ad_show")
            // leaves {ad_fail=1, ad_load=1, ad_show=1}, and the second wait needs exactly that
            // map.
            expected.merge(event, 1, Integer::sum);
        }
        try {
            // The check is equality, not containment: an extra or repeated push keeps the maps
            // unequal until the 10 s wait runs out.
            TestSupport.waitFor(platform + " " + expected, () -> expected.equals(pushed(platform)));
        } catch (AssertionError timeout) {
            // Re-asserting after the timeout replaces the generic timeout error with one that
            // shows both maps.
            assertEquals(expected, pushed(platform));
        }
    }

    @Test
    public void vivoInterstitialPushesLoadFailShowClickCloseOnceEach() {
        VivoAdManager.failingPositions.add("v-inter-bad");
        AdSlot2 slot = load(new InterstitialAd(activity, "inter"), "vivo", "v-inter-image", "v-inter-bad", "v-inter-001");
        expect("vivo", "ad_fail", "ad_load");
        String failure = null;
        // expect has already seen an ad_fail push, so failure gets set here; if there are several,
        // the last one wins.
        for (JSONObject push : server.pushes) {
            if ("ad_fail".equals(push.optString("log_type"))) {
                failure = push.optString("content");
            }
        }
        assertTrue(failure, failure.contains("40218"));

        // Interstitials wait for show(): the exact match above proves the load step pushed no
        // ad_show.
        slot.show();
        expect("vivo", "ad_show");
        UnifiedVivoInterstitialAd.last.click();
        expect("vivo", "ad_click");
        UnifiedVivoInterstitialAd.last.close();
        expect("vivo", "ad_close");
    }

    @Test
    public void vivoSplashPushesLoadFailShowClickCloseOnceEach() {
        VivoAdManager.failingPositions.add("v-splash-bad");
        AdSlot2 slot = load(new SplashAd(activity, null), "vivo", "v-splash", "v-splash-bad", "v-splash-001");
        // SplashAd sets pendingShow, so the working unit shows as soon as it loads, and ad_show
        // arrives with the load events without any show() call.
        expect("vivo", "ad_fail", "ad_load", "ad_show");
        ((com.zenletia.ads.vivo.SplashAd) slot.units.get(1)).splashView.performClick();
        expect("vivo", "ad_click");
        UnifiedVivoSplashAd.last.skip();
        expect("vivo", "ad_close");
    }

    @Test
    public void kuaishouSplashPushesLoadFailShowCloseOnceEach() {
        KsAdSDK.failingPositions.add("10000099");
        load(new SplashAd(activity, null), "ks", "ks-splash", "10000099", "10000001");
        // There is no click step here; skipping the splash is the only user action, and it pushes
        // ad_close.
        expect("ks", "ad_fail", "ad_load", "ad_show");
        KsSplashScreenAd.last.skip();
        expect("ks", "ad_close");
    }

    @Test
    public void kuaishouRewardPushesLoadFailShowVideoClickCloseOnceEach() {
        KsAdSDK.failingPositions.add("10000099");
        AdSlot2 slot = load(new RewardedAd(activity, "reward"), "ks", "ks-reward", "10000099", "10000004");
        expect("ks", "ad_fail", "ad_load");
        slot.show();
        // Showing a Kuaishou reward video pushes ad_show and ad_video_start in the same step.
        expect("ks", "ad_show", "ad_video_start");
        KsRewardVideoAd.last.click();
        expect("ks", "ad_click");
        KsRewardVideoAd.last.watchToEnd();
        expect("ks", "ad_video_completion");
        KsRewardVideoAd.last.close();
        expect("ks", "ad_close");
    }

    @Test
    public void csjRewardPushesLoadFailShowVideoClickCloseOnceEach() {
        TTAdSdk.failingPositions.add("csj-reward-bad");
        AdSlot2 slot = load(new RewardedAd(activity, "reward"), "csj", "csj-reward", "csj-reward-bad", "csj-reward-001");
        expect("csj", "ad_fail", "ad_load");
        slot.show();
        // Unlike Kuaishou, CSJ's show step must push ad_show alone; an ad_video_start here would
        // break the exact match.
        expect("csj", "ad_show");
        TTRewardVideoAd.last.click();
        expect("csj", "ad_click");
        TTRewardVideoAd.last.watchToEnd();
        expect("csj", "ad_video_completion");
        TTRewardVideoAd.last.close();
        expect("csj", "ad_close");
    }
}

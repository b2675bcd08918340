/*
 * Checks how slots and units apply the rules read from PlatAd and AdGroup: load and show order,
 * caps, blocked time ranges, sizes, spacing between shows, the reload wait after a failure, and
 * the error codes a slot reports. Most tests use TestUnit, which a factory makes for ad type t and
 * which only counts load and show calls. The test therefore plays the SDK side itself, calling
 * notifyLoaded, notifyImpressed and the like. Many steps end with TestSupport.idleShort so that
 * tasks queued on the main looper run before the asserts.
 */
package com.zenletia.ad.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.zenletia.TestSupport;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TimeUtils;
import com.zenletia.core.ad.Ad;
import com.zenletia.core.ad.AdError;
import com.zenletia.core.ad.AdLoadListener;
import com.zenletia.core.ad.AdShowListener;
import com.zenletia.core.ad.RewardedAd;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.Config;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * startLoad and startShow only count their calls, so tests read loads and shows to see which
     * units the slot chose.
     */
    static class TestUnit extends AdUnit {
        int loads;
        int shows;

        @Override
        public void startLoad() {
            loads++;
        }

        @Override
        public void startShow() {
            shows++;
        }

        @Override
        public void release() {
        }
    }

    /**
     * The unit for ad type s: as a SizedAdUnit it takes the width and height rules in the size
     * test, and its load and show do nothing.
     */
    static class TestSizedUnit extends SizedAdUnit {
        @Override
        public void startLoad() {
        }

        @Override
        public void startShow() {
        }

        @Override
        public void release() {
        }
    }

    /** Records slot events as short strings. */
    static class Events implements AdLoadListener, AdShowListener {
        /**
         * Only load success, load failure with its code, load end, show error and show end are
         * recorded; the other callbacks stay empty so the lists stay short.
         */
        final List<String> list = new ArrayList<>();

        public void onAdLoadStart() {
        }

        public void onAdLoadSuccess(Ad ad) {
            list.add("loaded");
        }

        public void onAdLoadFailed(Ad ad, AdError e) {
            list.add("loadFailed:" + e.getCode());
        }

        public void onAdLoadEnd() {
            list.add("loadEnd");
        }

        public void onAdAvailable() {
        }

        public void onAdShowStart(Ad ad) {
        }

        public void onAdShow(Ad ad) {
        }

        public void onAdClick(Ad ad) {
        }

        public void onAdClose(Ad ad) {
        }

        public void onAdError(Ad ad, AdError e) {
            list.add("showError");
        }

        public void onAdShowEnd(Ad ad) {
            list.add("showEnd");
        }
    }

    private AdManager manager;

    @Before
    public void setUp() {
        manager = AdManager.getInstance();
        manager.init();
        // Types t and s get the test units; this factory returns null for any other type.
        manager.addFactory((g, p) -> "t".equals(p.getAd_type()) ? new TestUnit()
                : "s".equals(p.getAd_type()) ? new TestSizedUnit() : null);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static PlatAd plat(String type, String id, String... rules) {
        PlatAd p = new PlatAd();
        // The platform follows the type prefix: v- gives vivo, csj gives csj, and anything else
        // gives test. Rules go in as given, so a plat with no rules has an empty list.
        p.setAd_platform(type.startsWith("v-") ? "vivo" : type.startsWith("csj") ? "csj" : "test");
        p.setAd_type(type);
        p.setPos_id(id);
        p.setRules(Arrays.asList(rules));
        return p;
    }

    private static AdGroup group(List<String> rules, PlatAd... ads) {
        AdGroup g = new AdGroup();
        g.setAd_group("g");
        g.setPlat_key("reward");
        g.setRules(rules);
        g.setPlat_post_list(Arrays.asList(ads));
        return g;
    }

    /**
     * Sets the group directly and builds the units, so no config fetch is needed for the group.
     */
    private static AdSlot2 slot(AdSlot2 slot, AdGroup group) {
        slot.adGroup = group;
        slot.setupUnits();
        return slot;
    }

    private static AdSlot2 slot(List<String> rules, PlatAd... ads) {
        return slot(new AdSlot2(null, null, "g"), group(rules, ads));
    }

    /**
     * Finds a unit by position id, and fails with that id if no unit has it.
     */
    private static TestUnit unit(AdSlot2 slot, String id) {
        for (AdUnit u : slot.units) {
            if (u.getPlatformInfo().getPositionId().equals(id)) {
                return (TestUnit) u;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * A lone unit with no slot around it, whose rules the manager applies from a type t PlatAd
     * with position id u.
     */
    private TestUnit rules(String... rules) {
        TestUnit u = new TestUnit();
        manager.applyRules(u, plat("t", "u", rules));
        return u;
    }

    /**
     * Plays a successful SDK load: load(), then notifyLoaded(), then idling so that queued work
     * runs before the checks.
     */
    private static void loaded(AdUnit u) {
        u.load();
        u.notifyLoaded();
        TestSupport.idleShort();
    }

    /**
     * Plays a full show with an impression, an optional click and a dismissal, giving the max
     * rules a show and perhaps a click to count.
     */
    private static void shown(AdUnit u, boolean click) {
        u.show();
        u.notifyImpressed();
        if (click) {
            u.notifyClicked();
        }
        u.notifyDismissed();
        TestSupport.idleShort();
    }

    /**
     * Writes SdkManager's private status field by reflection; showPartLevel measures its spacing
     * in this value.
     */
    private static void setStatus(int status) throws Exception {
        Field f = SdkManager.class.getDeclaredField("status");
        f.setAccessible(true);
        f.set(SdkManager.getInstance(), status);
    }

    /**
     * Converts a second of the day to HH:MM:SS; 45296 gives 12:34:56, from 45296 / 3600 = 12, 754
     * % 60 = 34 and 45296 % 60 = 56.
     */
    private static String time(int second) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    @Test
    public void loadSortLoadsOnlyTheHighestLoadableTierThenTheNextAfterAFailure() {
        // blocked has the top loadSort, but its disable range covers the whole day, so the top
        // loadable tier is 2: a and b both load, and c in tier 1 waits.
        AdSlot2 slot = slot(null, plat("t", "blocked", "loadSort:3", "disableTime1:00:00:00-23:59:59"),
                plat("t", "a", "loadSort:2"), plat("t", "b", "loadSort:2"), plat("t", "c", "loadSort:1"));
        slot.load();
        assertEquals(0, unit(slot, "blocked").loads);
        assertEquals(1, unit(slot, "a").loads);
        assertEquals(1, unit(slot, "b").loads);
        assertEquals(0, unit(slot, "c").loads);

        // One failure in tier 2 moves loading on to tier 1 even though b has not reported; a
        // itself is not loaded again.
        unit(slot, "a").notifyLoadFailed(new AdError(201, "no ad", null, null));
        TestSupport.idleShort();
        assertEquals(1, unit(slot, "a").loads);
        assertEquals(1, unit(slot, "c").loads);

        AdSlot2 manual = slot(null, plat("t", "a", "loadSort:2"), plat("t", "c", "loadSort:1"));
        // The same failure with auto-load off leaves c unloaded, so the fall-through to the next
        // tier comes from auto-load.
        manual.setAutoLoad(false);
        manual.load();
        unit(manual, "a").notifyLoadFailed(new AdError(201, "no ad", null, null));
        TestSupport.idleShort();
        assertEquals(0, unit(manual, "c").loads);
    }

    @Test
    public void showSortShowsTheHighestReadyUnitFirst() {
        AdSlot2 slot = slot(null, plat("t", "a", "showSort:1"), plat("t", "b", "showSort:3"),
                plat("t", "c", "showSort:2"));
        slot.load();
        for (AdUnit u : slot.units) {
            u.notifyLoaded();
        }
        TestSupport.idleShort();
        // The first show() picks b (showSort 3), the second picks c (2), and neither picks a (1).
        slot.show();
        assertEquals(1, unit(slot, "b").shows);
        assertEquals(0, unit(slot, "c").shows);
        slot.show();
        assertEquals(1, unit(slot, "c").shows);
        assertEquals(0, unit(slot, "a").shows);
    }

    @Test
    public void requestShowOnASlotThatIsVisibleAlreadyShowsItsReadyUnit() {
        AdSlot2 slot = slot(null, plat("t", "a"));
        slot.load();
        TestUnit a = unit(slot, "a");
        a.notifyLoaded();
        TestSupport.idleShort();
        // With one loaded unit, requestShow followed by idling calls its startShow once.
        slot.requestShow();
        TestSupport.idleShort();
        assertEquals(1, a.shows);
    }

    @Test
    public void maxLoadMaxShowAndMaxClickStopTheUnit() {
        TestUnit free = rules();
        loaded(free);
        shown(free, true);
        assertTrue(free.canLoad());

        // With maxLoad:1, canLoad turns false after the first load and show.
        TestUnit maxLoad = rules("maxLoad:1");
        loaded(maxLoad);
        shown(maxLoad, false);
        assertFalse(maxLoad.canLoad());

        TestUnit maxShow = rules("maxShow:1");
        loaded(maxShow);
        shown(maxShow, false);
        // With maxShow:1, a fresh load after one show still leaves the unit unable to show.
        loaded(maxShow);
        assertFalse(maxShow.canShow());

        TestUnit maxClick = rules("maxClick:1");
        loaded(maxClick);
        shown(maxClick, true);
        // With maxClick:1, one click stops both: no further load, and even a forced load can't
        // show.
        assertFalse(maxClick.canLoad());
        loaded(maxClick);
        assertFalse(maxClick.canShow());
    }

    @Test
    public void disableTimeRangesBlockLoadAndShowOnlyInsideThem() {
        // far is the second of day 12 hours from now, wrapping past midnight; at 08:00:00 (28800)
        // it is 72000, so the range is 20:00:00-20:00:00, a single second that now lies outside.
        int far = (TimeUtils.currentSecondOfDay() + 43200) % 86400;
        String outside = time(far) + "-" + time(far);
        TestUnit allowed = rules("disableTime1:" + outside, "disableTime2:" + outside);
        assertTrue(allowed.canLoad());
        loaded(allowed);
        assertTrue(allowed.canShow());

        // One range that contains now is enough to block, under whichever numbered key it sits;
        // canShow stays false even after a load.
        TestUnit blocked = rules("disableTime1:" + outside, "disableTime3:00:00:00-23:59:59");
        assertFalse(blocked.canLoad());
        loaded(blocked);
        assertFalse(blocked.canShow());
    }

    @Test
    public void widthAndHeightGiveTheUnitSizesAndTheSlotBounds() {
        float[] bounds = new float[4];
        AdSlot2 slot = new AdSlot2(null, null, "g");
        // Set before setupUnits, so it receives the bounds reported during setup, in the order min
        // width, max width, min height, max height.
        slot.sizeListener = (c, minW, maxW, minH, maxH) -> {
            bounds[0] = minW;
            bounds[1] = maxW;
            bounds[2] = minH;
            bounds[3] = maxH;
        };
        slot(slot, group(null, plat("s", "banner", "width:640", "height:100"),
                plat("s", "square", "width:600", "height:300"), plat("s", "none")));
        // Expected dp sizes: 640 by 100 gives 320 by 50, 600 by 300 gives 800 by 400, and a unit
        // with no size rules gets 300 by 50.
        assertEquals(320f, slot.units.get(0).getWidthDp(), 0.01f);
        assertEquals(50f, slot.units.get(0).getHeightDp(), 0.01f);
        assertEquals(800f, slot.units.get(1).getWidthDp(), 0.01f);
        assertEquals(400f, slot.units.get(1).getHeightDp(), 0.01f);
        assertEquals(300f, slot.units.get(2).getWidthDp(), 0.01f);
        assertEquals(50f, slot.units.get(2).getHeightDp(), 0.01f);
        // The bounds span all three units: widths from 300 to 800 and heights from 50 to 400.
        assertEquals("[300.0, 800.0, 50.0, 400.0]", Arrays.toString(bounds));

        // xxhdpi is density 3, so a plain unit's sizes are divided by 3: 300 by 150 becomes 100 by
        // 50 dp.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        TestUnit plain = rules("width:300", "height:150");
        assertEquals(100f, plain.getWidthDp(), 0.01f);
        assertEquals(50f, plain.getHeightDp(), 0.01f);
    }

    @Test
    public void showPartTimeAndShowPartLevelHoldBackTheNextShow() throws Exception {
        AdSlot2 timed = slot(Arrays.asList("showPartTime:30"), plat("t", "a"));
        timed.load();
        TestUnit a = unit(timed, "a");
        a.notifyLoaded();
        TestSupport.idleShort();
        timed.show();
        shown(a, false);
        a.notifyLoaded();
        TestSupport.idleShort();
        // canShow stays true inside the 30 s gap; it is show() that holds back, so shows stays at
        // 1.
        assertTrue(timed.canShow());
        timed.show();
        assertEquals(1, a.shows);
        // Moving the last show 30 s back ends the gap, so the next show goes through.
        timed.lastShowMillis -= 30_000;
        timed.show();
        assertEquals(2, a.shows);

        AdSlot2 levelled = slot(Arrays.asList("showPartLevel:2"), plat("t", "b"));
        levelled.load();
        TestUnit b = unit(levelled, "b");
        b.notifyLoaded();
        TestSupport.idleShort();
        // showPartLevel:2 spaces shows by status: shown at 5, held at 6, allowed again at 7, which
        // is 5 + 2.
        setStatus(5);
        levelled.show();
        shown(b, false);
        b.notifyLoaded();
        TestSupport.idleShort();
        setStatus(6);
        levelled.show();
        assertEquals(1, b.shows);
        setStatus(7);
        levelled.show();
        assertEquals(2, b.shows);
    }

    @Test
    public void aLoadFailureBlocksReloadingForMoreThanTenSeconds() {
        TestUnit u = rules();
        u.load();
        u.notifyLoadFailed(new AdError(201, "no ad", null, null));
        TestSupport.idleShort();
        assertFalse(u.canLoad());
        // Set back 9 s, the unit still waits; set back 10,001 ms, it may load again, so the wait
        // is just over 10 s.
        u.lastLoadTime = System.currentTimeMillis() - 9_000;
        assertFalse(u.canLoad());
        u.lastLoadTime = System.currentTimeMillis() - 10_001;
        assertTrue(u.canLoad());
    }

    @Test
    public void slotErrorCodesReachOnAdLoadFailedThenOnAdLoadEnd() throws Exception {
        // With no AdManager, fetchAdGroups reports code 1 and then load end at once, without
        // idling.
        AdManager.instance = null;
        Events notInitialised = new Events();
        AdSlot2 early = new AdSlot2(null, null, "reward");
        early.setLoadListener(notInitialised);
        early.fetchAdGroups();
        assertEquals(Arrays.asList("loadFailed:1", "loadEnd"), notInitialised.list);

        Events noConfig = new Events();
        AdSlot2 queued = new AdSlot2(null, null, "reward");
        queued.setType(AdType.REWARD);
        queued.setLoadListener(noConfig);
        queued.load();
        // A load before init reports nothing; the failure with code 6 arrives during init, while
        // no config is set yet.
        assertTrue(noConfig.list.isEmpty());
        AdManager.getInstance().init();
        assertEquals(Arrays.asList("loadFailed:6", "loadEnd"), noConfig.list);

        // A config whose only group is g, written into SdkManager by reflection; asking for the
        // group named other then fails with code 3.
        Config config = new Config();
        config.setAd_pos_list(Arrays.asList(group(null, plat("t", "a"))));
        Field f = SdkManager.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(SdkManager.getInstance(), config);
        Events missing = new Events();
        AdSlot2 other = new AdSlot2(null, null, "other");
        other.setType(AdType.REWARD);
        other.setLoadListener(missing);
        other.load();
        assertEquals(Arrays.asList("loadFailed:3", "loadEnd"), missing.list);
    }

    @Test
    public void rewardFailsAsLoadFailedBeforeItsLoadAndAsShowFailedAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new com.zenletia.internal.cnsdk.ads_vivo.Module().onActivityAttached(activity);
        new com.zenletia.internal.cnsdk.ads_csj.Module().onActivityAttached(activity);
        // Both positions fail on their own platform, so each unit reports 201, and a single load
        // end follows both failures.
        VivoAdManager.failingPositions.add("v-reward-bad");
        TTAdSdk.failingPositions.add("csj-reward-bad");
        Events before = new Events();
        AdSlot2 failing = slot(new RewardedAd(activity, "reward"), group(null,
                plat("v-reward", "v-reward-bad"), plat("csj-reward", "csj-reward-bad")));
        failing.setLoadListener(before);
        failing.setShowListener(before);
        failing.load();
        TestSupport.idleShort();
        assertEquals(Arrays.asList("loadFailed:201", "loadFailed:201", "loadEnd"), before.list);

        Events after = new Events();
        AdSlot2 ok = slot(new RewardedAd(activity, "reward"), group(null, plat("v-reward", "v-reward-001")));
        ok.setLoadListener(after);
        ok.setShowListener(after);
        ok.load();
        TestSupport.idleShort();
        ok.show();
        TestSupport.idleShort();
        // Clears the load events so that only what follows the show failure is compared.
        after.list.clear();
        UnifiedVivoRewardVideoAd.last.fail(5001, "play error");
        TestSupport.idleShort();
        // A failure during a show reaches onAdError and then onAdShowEnd, not onAdLoadFailed, and
        // a new successful load follows.
        assertEquals(Arrays.asList("showError", "showEnd", "loaded"), after.list);
    }
}

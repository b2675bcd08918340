/*
 * Robolectric tests for the splash chain that follows consent and for the game screen's ad calls
 * made through the B bridge. Splash tests put positions into the stub SDKs' failingPositions sets
 * to make a tier fail, then check the launch shows a splash over its layout and opens MainActivity
 * exactly once after the splash ends. Game tests open MainActivity through TestSupport, call
 * bridge functions with B.c as the game script would, and read the activity's private ad maps by
 * reflection. One test points CapiServer.adGroupsFile at a temporary file, so tearDown restores
 * the path saved in GROUPS before finishing the server.
 */
package com.zenletia.catfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.zenletia.TestSupport;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import as.sad.fk.B;
import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAndGameTest {

    private static final String GROUPS = CapiServer.adGroupsFile;
    private CapiServer server;
    /**
     * Result callback for every B.c call; the tests expect it to stay empty except for a rewarded
     * video's reward.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = CapiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        CapiServer.adGroupsFile = GROUPS;
        TestSupport.finish(server);
    }

    private static Intent game(LaunchActivity launch) {
        // peek leaves the start queued; only a start of MainActivity counts, and any other start
        // at the head of the queue hides a game start behind it.
        Intent next = shadowOf(launch).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    /** Lets the launch run on for a second, then counts and drops its game starts. */
    private static int games(LaunchActivity launch) {
        // A second of looper time lets a delayed second game start surface, e.g. both the splash
        // ending and a failing tier opening the game would count 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int n = 0;
        // Each counted start is consumed, so a later call only sees new starts.
        for (; game(launch) != null; n++) {
            shadowOf(launch).getNextStartedActivity();
        }
        return n;
    }

    private static ViewGroup content(Activity activity) {
        // A child count of 1 means only the launch layout; more means a splash view was added over
        // it.
        return activity.findViewById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, AdSlot2> ads(MainActivity main, String field) throws Exception {
        // The maps are private, so the field name string must match MainActivity exactly.
        Field f = MainActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (Map<String, AdSlot2>) f.get(main);
    }

    private static List<String> loadedPlatforms(AdSlot2 slot) {
        List<String> platforms = new ArrayList<>();
        for (AdUnit u : slot.units) {
            // A unit is listed once its load count is above zero, in unit order, so the list shows
            // which platforms the slot has asked for ads.
            if (u.getLoadCount() > 0) {
                platforms.add(u.getPlatformInfo().getPlatform());
            }
        }
        return platforms;
    }

    private static int dialogs() {
        int showing = 0;
        // getShownDialogs also keeps dialogs already closed, so only those still showing are
        // counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            showing += d.isShowing() ? 1 : 0;
        }
        return showing;
    }

    private static void press(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matches by visible text and takes the first hit; no match throws an index error, and a
        // non-Button match a cast error.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        // Runs the work the click posts, such as dismissing the dialog or sending a result.
        TestSupport.idleShort();
    }

    @Test
    public void splashShowsTheVivoUnitOverTheLaunchScreenAndTheGameOpensWhenItEnds() {
        LaunchActivity launch = TestSupport.launchAndAgree();
        TestSupport.waitFor("splash", () -> content(launch).getChildCount() > 1);
        // No game start while the splash is up proves the game waits for the splash to end.
        assertEquals(0, games(launch));

        UnifiedVivoSplashAd.last.skip();
        TestSupport.waitFor("game", () -> game(launch) != null);
    }

    @Test
    public void whenTheVivoSplashFailsTheKuaishouSplashShowsAndTheGameOpensOnceItEnds() {
        // With vivo failing, the next tier in order is Kuaishou, matching the vivo, ks, csj order
        // checked for the ad groups.
        VivoAdManager.failingPositions.add("v-splash-001");
        LaunchActivity launch = TestSupport.launchAndAgree();
        TestSupport.waitFor("splash", () -> content(launch).getChildCount() > 1);
        assertEquals(0, games(launch));

        KsSplashScreenAd.last.skip();
        TestSupport.waitFor("game", () -> game(launch) != null);
        // Exactly one start after the skip, so a failed vivo tier doesn't open the game as well.
        assertEquals(1, games(launch));
    }

    @Test
    public void whenTheLowerTierFailsWhileTheVivoSplashShowsTheGameOpensOnceAfterTheSkip() throws Exception {
        // A Kuaishou pos_id that is not a number fails 5 ms later, after the vivo splash shows.
        Path groups = Files.createTempFile("ad_groups", ".json");
        groups.toFile().deleteOnExit();
        // Swaps the Kuaishou splash id for a non-numeric one, and CSJ is forced to fail too, so
        // both lower tiers fail while vivo's splash is on screen.
        Files.writeString(groups, Files.readString(Paths.get(GROUPS)).replace("\"10000001\"", "\"ks-splash\""));
        CapiServer.adGroupsFile = groups.toString();
        TTAdSdk.failingPositions.add("csj-splash-001");
        LaunchActivity launch = TestSupport.launchAndAgree();
        TestSupport.waitFor("splash", () -> content(launch).getChildCount() > 1);
        // The lower-tier failures must not open the game while the vivo splash shows.
        assertEquals(0, games(launch));

        UnifiedVivoSplashAd.last.skip();
        TestSupport.waitFor("game", () -> game(launch) != null);
        assertEquals(1, games(launch));
    }

    @Test
    public void withNoSplashReadyTheGameOpensAtOnce() {
        VivoAdManager.failingPositions.add("v-splash-001");
        KsAdSDK.failingPositions.add("10000001");
        // With every tier failing, the game opens without any splash and the launch content keeps
        // only its layout.
        TTAdSdk.failingPositions.add("csj-splash-001");
        LaunchActivity launch = TestSupport.launchAndAgree();
        TestSupport.waitFor("game", () -> game(launch) != null);
        assertEquals(1, games(launch));
        assertEquals(1, content(launch).getChildCount());
    }

    @Test
    public void gameScreenLoadsOneAdPerGroupAndHandsItselfToTheAdsModule() throws Exception {
        LaunchActivity launch = TestSupport.launchAndAgree();
        List<Activity> attached = new ArrayList<>();
        // Registered before the game opens, so the list shows the activity is handed over exactly
        // once.
        AdManager.getInstance().addActivityListener(attached::add);
        MainActivity main = TestSupport.openGame(launch);
        assertEquals(Collections.singletonList(main), attached);

        // TreeMap keeps keys sorted, so the toString compared at the end is stable.
        Map<String, List<String>> loaded = new TreeMap<>();
        TestSupport.waitFor("preloads", () -> {
            try {
                for (Map.Entry<String, AdSlot2> e : ads(main, "interstitialAdMap").entrySet()) {
                    loaded.put(e.getKey(), loadedPlatforms(e.getValue()));
                }
                for (Map.Entry<String, AdSlot2> e : ads(main, "rewardAdMap").entrySet()) {
                    loaded.put(e.getKey(), loadedPlatforms(e.getValue()));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Both maps are reread on each poll; done once three groups are seen and inter2 has
            // its two platforms loaded.
            return loaded.size() == 3 && loaded.get("inter2").size() == 2;
        });
        assertEquals("{inter=[vivo, ks, csj], inter2=[vivo, ks], reward=[vivo, ks, csj]}", loaded.toString());
    }

    @Test
    public void showBannerAddsA50dpBottomBannerThatANewGroupReplacesAndADislikeClears() throws Exception {
        // xxhdpi is density 3, so a 50 dp banner is 150 px in the height check.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        // Each game test calls "<init>" before any other bridge function.
        B.c("<init>", results::add);
        ViewGroup content = content(main);
        int before = content.getChildCount();

        B.c("showBanner", results::add, "banner");
        TestSupport.waitFor("vivo banner", () -> content.getChildCount() == before + 1
                && ((ViewGroup) content.getChildAt(before)).getChildCount() == 1);
        ViewGroup box = (ViewGroup) content.getChildAt(before);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(150, params.height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // Masking keeps only the vertical bits, since gravity may also carry horizontal ones.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        UnifiedVivoBannerAd vivo = UnifiedVivoBannerAd.last;

        Field banner = MainActivity.class.getDeclaredField("bannerAd");
        banner.setAccessible(true);
        AdUnit csj = ((AdSlot2) banner.get(main)).units.get(1);
        // Loading a second unit of the same slot gives it another ready ad, to check that showing
        // again doesn't swap ads.
        csj.load();
        B.c("showBanner", results::add, "banner");
        TestSupport.idleShort();
        assertEquals(1, box.getChildCount());
        assertSame(box, content.getChildAt(before));
        assertEquals(before + 1, content.getChildCount());
        // Showing the same group again keeps the box, its single child and the same vivo banner
        // object.
        assertSame(vivo, UnifiedVivoBannerAd.last);

        B.c("showBanner", results::add, "banner2");
        TestSupport.waitFor("csj banner", () -> content.getChildCount() == before + 1
                && content.getChildAt(before) != box
                && ((ViewGroup) content.getChildAt(before)).getChildCount() == 1);
        // A different group replaces the container, and the old box is detached from the content.
        assertNull(box.getParent());

        TTNativeExpressAd.last.dislike();
        TestSupport.idleShort();
        // A dislike on the shown banner removes its container, leaving the content as before any
        // banner.
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void showInsertShowsAReadyInterstitialAndOnlyLoadsOneThatIsNotReady() throws Exception {
        VivoAdManager.failingPositions.add("v-inter-002");
        // Both ids belong to inter2's units, so its preload fails while "inter" still loads and
        // can show.
        KsAdSDK.failingPositions.add("10000003");
        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        B.c("<init>", results::add);
        int open = dialogs();

        B.c("showInsert", results::add, "inter");
        TestSupport.idleShort();
        assertEquals(open + 1, dialogs());
        press(ShadowDialog.getLatestDialog(), "Close");
        assertEquals(open, dialogs());

        AdSlot2 inter2 = ads(main, "interstitialAdMap").get("inter2");
        // Checked after the failed preloads, before the failures are cleared.
        assertFalse(inter2.isReady());
        VivoAdManager.failingPositions.clear();
        KsAdSDK.failingPositions.clear();
        for (AdUnit u : inter2.units) {
            // Backdates each unit's last load time by 10,001 ms, so a load gap of up to 10 s
            // counted from it has passed before the next call.
            u.lastLoadTime -= 10_001;
        }
        B.c("showInsert", results::add, "inter2");
        TestSupport.idleShort();
        assertTrue(inter2.isReady());
        // The first call on a slot that is not ready only loads it; nothing is shown.
        assertEquals(open, dialogs());
        B.c("showInsert", results::add, "inter2");
        TestSupport.idleShort();
        // The second call finds the slot ready and shows one dialog.
        assertEquals(open + 1, dialogs());
    }

    @Test
    public void showVideoLoadsANotReadyVideoThenShowsItAndSendsTheRewardOnceAfterItEnds() throws Exception {
        VivoAdManager.failingPositions.add("v-reward-001");
        // Failing all three reward positions keeps the slot from being ready after the game's
        // preload.
        KsAdSDK.failingPositions.add("10000004");
        TTAdSdk.failingPositions.add("csj-reward-001");
        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        B.c("<init>", results::add);
        int open = dialogs();
        AdSlot2 reward = ads(main, "rewardAdMap").get("reward");
        assertFalse(reward.isReady());
        VivoAdManager.failingPositions.clear();
        KsAdSDK.failingPositions.clear();
        TTAdSdk.failingPositions.clear();
        for (AdUnit u : reward.units) {
            u.lastLoadTime -= 10_001;
        }
        B.c("showVideo", results::add, "reward");
        TestSupport.idleShort();
        assertTrue(reward.isReady());
        // As with interstitials, the first call only loads the video.
        assertEquals(open, dialogs());

        B.c("showVideo", results::add, "reward");
        TestSupport.idleShort();
        assertEquals(open + 1, dialogs());
        UnifiedVivoRewardVideoAd.last.watchToEnd();
        TestSupport.idleShort();
        // Watching to the end sends no result on its own.
        assertEquals(Collections.emptyList(), results);
        press(ShadowDialog.getLatestDialog(), "Close");
        // The reward result is sent once, only when the finished video is closed.
        assertEquals(Collections.singletonList("Video\nok"), results);
    }

    @Test
    public void uploadDataAndShowRateUsAreAcceptedAndLogged() {
        TestSupport.openGame(TestSupport.launchAndAgree());
        B.c("<init>", results::add);
        B.c("uploadData", results::add, "level", "3");
        B.c("showRateUs", results::add);
        TestSupport.idleShort();
        List<String> logged = new ArrayList<>();
        // Both calls are logged under this tag as the function name, a colon and the arguments
        // joined by ", ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Act/Game")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.containsAll(Arrays.asList("uploadData: level, 3", "showRateUs: ")));
        // Neither function sends a result back to the game.
        assertEquals(Collections.emptyList(), results);
    }
}

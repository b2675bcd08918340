package com.zenletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ad.kuaishou.KsSdkInitializer;
import com.zenletia.ads.util.FileLogger;
import com.zenletia.ads.util.HttpRequest;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.vivo.VivoAdProvider;
import com.zenletia.catfish.LaunchActivity;
import com.zenletia.catfish.MainActivity;
import com.zenletia.sdk.api.DialogResIds;
import com.zenletia.sdk.impl.csj.CsjAdProvider;
import com.zenletia.vivo.VivoSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.CapiServer;

/**
 * Shared test steps. Robolectric keeps one class loader for all tests, so the process-wide
 * singletons are dropped after each test; the next test's MainApplication builds them anew.
 */
public final class TestSupport {

    public static void resetSingletons() throws Exception {
        Field sdk = SdkManager.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        AdManager.instance = null;
        VivoSdk.instance = null;
        KsSdkInitializer.instance = null;
        CsjAdProvider.instance = null;
        VivoAdProvider.instance = null;
        FileLogger.instance = null;
        HttpRequest.instance = null;
        KsAdSDK.reset();
        TTAdSdk.reset();
        VivoAdManager.failingPositions.clear();
        VivoUnionSDK.reset();
    }

    /**
     * A test's end: stops its server stand-in, if one runs, and drops the singletons.
     */
    public static void finish(CapiServer server) throws Exception {
        if (server != null) {
            server.stop();
        }
        resetSingletons();
    }

    /**
     * Runs the main looper's tasks that are due now or within 10 ms (such as the 2 ms delayed ad
     * show), leaving longer delays for the test to step over.
     */
    public static void idleShort() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        if (wait > 0 && wait <= 10) {
            looper.idleFor(Duration.ofMillis(wait));
        }
    }

    /**
     * Runs the main looper until the condition holds; background requests post their results to
     * it.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idleShort();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the launcher activity as Android does, taps Agree after the 2.5 s delay and grants the
     * asked permissions; returns once the vivo core has started (the splash then loads).
     */
    public static LaunchActivity launchAndAgree() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShadowDialog.getLatestDialog().findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_ok).performClick();
        idleShort();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        // Robolectric records the system's permission screen as a started activity.
        shadowOf(launch).getNextStartedActivity();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitFor("vivo core start", VivoUnionSDK::isInitialized);
        return launch;
    }

    /**
     * Skips the vivo splash when it shows and builds the MainActivity that the launch opens.
     */
    public static MainActivity openGame(LaunchActivity launch) {
        waitFor("splash or game", () -> shadowOf(launch).peekNextStartedActivity() != null
                || ((ViewGroup) launch.findViewById(android.R.id.content)).getChildCount() > 1);
        if (shadowOf(launch).peekNextStartedActivity() == null) {
            UnifiedVivoSplashAd.last.skip();
            waitFor("game", () -> shadowOf(launch).peekNextStartedActivity() != null);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        idleShort();
        return main;
    }
}

/*
 * Runs the whole app once as a scripted session and prints each numbered step with the texts then
 * on screen. It covers launch, privacy agreement, permission grant, activation, splash, game
 * screen, sign-in, banner, rewarded video, the delayed storage request and exit. It makes no
 * assertions: progress rests on each TestSupport.waitFor succeeding, and the output shows what
 * happened. The results list is handed on as a method reference and printed after the video
 * closes. The finally block finishes the server even when a step throws.
 */
package com.zenletia.catfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenletia.TestSupport;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.sdk.api.DialogResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import as.sad.fk.B;
import standin.CapiServer;

/**
 * The start command: the app as Android starts it (MainApplication from the manifest, then the
 * launcher activity), driven as a person and the game script would, printing what appears.
 * Run with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /**
     * Pre-incremented in say, so the first printed step is 1.
     */
    private int step = 0;

    private void say(String what) {
        System.out.println(++step + ". " + what);
    }

    @Test
    public void run() throws Exception {
        CapiServer server = CapiServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            say("Android started " + app.getClass().getName() + "; config server stand-in at "
                    + System.getProperty("titcnsdk.server"));

            // Sets ANDROID_ID before the launcher activity is built, so any code that reads it at
            // start sees a set value.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            say("LaunchActivity (launcher) shows: " + texts(launch.getWindow().getDecorView()));

            // The privacy dialog appears only after 2.5 s of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Dialog policy = ShadowDialog.getLatestDialog();
            say("After 2.5 s the privacy dialog shows: " + texts(policy.getWindow().getDecorView()));

            say("Tap Agree");
            policy.findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_ok).performClick();
            TestSupport.idleShort();
            String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;
            say("The app asks for permissions: " + Arrays.toString(asked));
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Granting in the application as well means later permission checks see the grant, not
            // only the result callback.
            shadowOf(app).grantPermissions(asked);
            say("Allow");
            // The result uses the request code the activity asked with, so it reaches the matching
            // pending request.
            launch.onRequestPermissionsResult(shadowOf(launch).getLastRequestedPermission().requestCode, asked, granted);

            TestSupport.waitFor("activation", () -> SdkManager.getInstance().getConfig() != null);
            say("Device activated: POST /capi/device/active, device_code="
                    + SdkManager.getInstance().getConfig().getDevice_code() + ", "
                    + SdkManager.getInstance().getConfig().getAd_pos_list().size() + " ad groups");
            say("vivo core started: " + VivoUnionSDK.isInitialized());

            // More than one child under the content view means the splash view was added over the
            // launch layout.
            TestSupport.waitFor("splash", () -> UnifiedVivoSplashAd.last != null
                    && ((ViewGroup) launch.findViewById(android.R.id.content)).getChildCount() > 1);
            say("Splash ad shows over the launch screen: "
                    + texts(launch.findViewById(android.R.id.content)));
            say("Tap Skip");
            UnifiedVivoSplashAd.last.skip();
            // Robolectric records the started activity but does not create it, so the next steps
            // build MainActivity from that intent.
            TestSupport.waitFor("game screen", () -> shadowOf(launch).peekNextStartedActivity() != null);
            Intent next = shadowOf(launch).getNextStartedActivity();
            say("The splash ended; the app opens " + next.getComponent().getShortClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            TestSupport.idleShort();
            say("Game screen shows: " + texts(main.getWindow().getDecorView()));
            Dialog signIn = ShadowDialog.getLatestDialog();
            say("vivo sign-in shows: " + texts(signIn.getWindow().getDecorView()));
            say("Sign in as player");
            VivoUnionSDK.signIn(main, "player");
            TestSupport.waitFor("user bind", () -> !server.binds.isEmpty());
            say("User bound: POST /capi/user/bind " + server.binds.get(0));

            List<String> results = new ArrayList<>();
            B.c("<init>", results::add);
            say("Game script: showBanner(banner)");
            B.c("showBanner", results::add, "banner");
            // Waits until the banner object exists and the content view is shown.
            TestSupport.waitFor("banner", () -> UnifiedVivoBannerAd.last != null
                    && main.findViewById(android.R.id.content).isShown());
            TestSupport.idleShort();
            say("Banner at the bottom: " + texts(main.findViewById(android.R.id.content)));

            TestSupport.waitFor("rewarded video", () -> UnifiedVivoRewardVideoAd.last != null);
            // Lets 100 ms of posted work run after the rewarded ad object appears, before the show
            // call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            say("Game script: showVideo(reward)");
            B.c("showVideo", results::add, "reward");
            TestSupport.idleShort();
            say("Rewarded video shows: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            say("Watch to end, then Close");
            // The video is watched to the end before it closes, so results shows what a completed
            // view returns.
            UnifiedVivoRewardVideoAd.last.watchToEnd();
            TestSupport.idleShort();
            UnifiedVivoRewardVideoAd.last.close();
            TestSupport.idleShort();
            say("The game script receives: " + results);

            // Five seconds on the game screen reaches the delayed storage request that
            // PermissionsAndLogsTest times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            say("After 5 s the game asks for: "
                    + Arrays.toString(shadowOf(main).getLastRequestedPermission().requestedPermissions));

            say("Press Back");
            // Down then up, like a real Back press.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            TestSupport.idleShort();
            say("vivo exit dialog shows: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            say("Tap Exit");
            VivoUnionSDK.confirmExit();
            TestSupport.idleShort();
            // The push count covers every event the session sent to /capi/log/push.
            say("Game closed: " + main.isFinishing() + "; ad events pushed to /capi/log/push: "
                    + server.pushes.size());
        } finally {
            TestSupport.finish(server);
        }
    }

    /** The texts a person sees in a view tree. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; brackets mark where each text starts and ends in the printed
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

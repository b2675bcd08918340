/*
 * Robolectric tests that drive LaunchActivity through the first-run privacy dialog and what
 * follows consent. Each test starts a fresh CapiServer and clears the static
 * UnifiedVivoSplashAd.last, so a splash made by an earlier test can't satisfy a wait here;
 * tearDown hands the server to TestSupport.finish. launch() starts the activity from the package's
 * launch intent, and policyDialog() advances the main looper past the dialog's 2500 ms delay.
 * Consent is read back from the "titcnsdk_config" preferences, where it is stored as the app's
 * version code.
 */
package com.zenletia.catfish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaten.catfishing.vivoad.vivo.R;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenletia.TestSupport;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ads.util.FileUtils;
import com.zenletia.ads.util.HttpRequest;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.internal.cnsdk.core.bean.Config;
import com.zenletia.sdk.api.DialogResIds.TitcnsdkResIds;
import com.zenletia.vivo.VivoSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * The only permission asked after consent; tests compare it against a one-element array.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Built from the ads module's own server URL, so the link test follows whatever server
     * HttpRequest points at.
     */
    private static final String PAGES = HttpRequest.getServerUrl() + "/html/";
    private final Application app = RuntimeEnvironment.getApplication();
    private CapiServer server;

    @Before
    public void setUp() {
        server = CapiServer.start();
        // Static field; the wait at the splash check only passes once this test creates a new
        // splash unit.
        UnifiedVivoSplashAd.last = null;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    @Test
    public void startShowsLaunchLayoutThenPolicyDialogAfterDelay() throws Exception {
        assertTrue(app instanceof MainApplication);
        // Uptime is taken before launching so the delay is measured from creation, not from when
        // setup() returns.
        long created = SystemClock.uptimeMillis();
        LaunchActivity launch = launch();
        TextView title = (TextView) ((ViewGroup) shadowOf(launch).getContentView()).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertTrue(title.isShown());

        // Idles to 1 ms short of created + 2500, subtracting any looper time launch() used; if
        // launch took 30 ms this idles 2469 ms, and the next 1 ms idle must bring the dialog,
        // pinning the delay at exactly 2500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 2499 - SystemClock.uptimeMillis()));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String html = FileUtils.readStream(app.getAssets().open("titcnsdk/core/policy.html"));
        // The HTML is rendered in legacy mode before comparing plain text, so markup and link
        // spans don't affect the match.
        assertEquals(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString(),
                ((TextView) dialog.findViewById(TitcnsdkResIds.titcnsdk_text)).getText().toString());
        Button ok = dialog.findViewById(TitcnsdkResIds.titcnsdk_ok);
        Button cancel = dialog.findViewById(TitcnsdkResIds.titcnsdk_cancel);
        assertEquals("Agree", ok.getText().toString());
        assertEquals("Decline", cancel.getText().toString());
        assertTrue(ok.isShown() && cancel.isShown());
    }

    @Test
    public void agreeStoresConsentActivatesAndStartsSplash() throws Exception {
        LaunchActivity launch = launch();
        policyDialog().findViewById(TitcnsdkResIds.titcnsdk_ok).performClick();
        // The click's work is posted, so it must run before consent and the permission request can
        // be checked.
        TestSupport.idleShort();
        // -1 as the default tells a missing key apart from any stored version code.
        assertEquals(versionCode(), prefs().getInt("core/privacyAgreed", -1));
        PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertArrayEquals(new String[] {PHONE}, asked.requestedPermissions);
        assertEquals(501, asked.requestCode);

        // Granting first lets any permission check the activity makes agree with the result array
        // passed in next; Robolectric doesn't call onRequestPermissionsResult itself, so the test
        // delivers it with the same request code.
        shadowOf(app).grantPermissions(PHONE);
        launch.onRequestPermissionsResult(501, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Activation and SDK setup run off the click, so the test waits for the splash unit and
        // then expects activation and config to be finished already.
        TestSupport.waitFor("splash unit", () -> UnifiedVivoSplashAd.last != null);
        assertEquals(1, server.activations.size());
        JSONObject request = server.activations.get(0);
        assertEquals(app.getPackageName(), request.getString("package"));
        // The activation must carry the same uuid that was persisted under core/uuid.
        assertEquals(prefs().getString("core/uuid", null), request.getString("uuid"));
        Config config = SdkManager.getInstance().getConfig();
        assertEquals(6, config.getAd_pos_list().size());
        assertEquals(config.getDevice_code(),
                new JSONObject(prefs().getString("core/config", "{}")).getString("device_code"));
        assertTrue(AdManager.getInstance().initialized);
        assertEquals(3, AdManager.getInstance().factories.size());
        assertEquals(2, VivoSdk.getInstance().state);
        assertTrue(VivoUnionSDK.isInitialized());
    }

    @Test
    public void declineClosesLaunchWithoutActivation() throws Exception {
        LaunchActivity launch = launch();
        policyDialog().findViewById(TitcnsdkResIds.titcnsdk_cancel).performClick();
        TestSupport.idleShort();
        // Declining only finishes the launch: no consent key, no permission prompt, no started
        // activity and no activation request.
        assertTrue(launch.isFinishing());
        assertFalse(prefs().contains("core/privacyAgreed"));
        assertNull(shadowOf(launch).getLastRequestedPermission());
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertNotEquals(2, VivoSdk.getInstance().state);
        assertTrue(server.activations.isEmpty());
    }

    @Test
    public void agreementOfThisVersionSkipsDialog() throws Exception {
        // commit() writes synchronously, so the launch below already reads the stored version.
        prefs().edit().putInt("core/privacyAgreed", versionCode()).commit();
        LaunchActivity launch = launch();
        // Idling the full dialog delay anyway proves no dialog shows late; the permission is asked
        // straight away.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[] {PHONE},
                shadowOf(launch).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void agreementOfOtherVersionAsksAgain() throws Exception {
        // Any stored value other than the current version code counts as not agreed, e.g. consent
        // saved by version N-1 after an upgrade to N.
        prefs().edit().putInt("core/privacyAgreed", versionCode() - 1).commit();
        LaunchActivity launch = launch();
        assertTrue(policyDialog().isShowing());
        // No permission is requested until the dialog is answered.
        assertNull(shadowOf(launch).getLastRequestedPermission());
    }

    @Test
    public void policyLinksOpenServerPages() {
        LaunchActivity launch = launch();
        TextView text = policyDialog().findViewById(TitcnsdkResIds.titcnsdk_text);
        // The expected package name is written out, so this fails if the test build's package
        // differs.
        assertEquals(PAGES + "privacy?package=com.jaten.catfishing.vivoad.vivo",
                clickLink(launch, text, "Privacy Policy"));
        assertEquals(PAGES + "service?package=com.jaten.catfishing.vivoad.vivo",
                clickLink(launch, text, "Service Agreement"));
    }

    /** Clicks the first ClickableSpan inside the label, as LinkMovementMethod does on a tap. */
    private static String clickLink(LaunchActivity launch, TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        // Adding 1 lands inside the label so a zero-length span query finds the span covering it;
        // if the label is missing, at becomes 0 and the lookup falls to the start of the text,
        // failing with an index error when no span is there.
        int at = text.toString().indexOf(label) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(view);
        // getNextStartedActivity consumes the intent, so the second click is checked against its
        // own start.
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private LaunchActivity launch() {
        // Starting from the launcher intent gives the activity the same intent a home-screen tap
        // would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    private Dialog policyDialog() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        return ShadowDialog.getLatestDialog();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("titcnsdk_config", Context.MODE_PRIVATE);
    }

    private int versionCode() throws Exception {
        // The deprecated int versionCode is what the consent key is compared with.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }
}

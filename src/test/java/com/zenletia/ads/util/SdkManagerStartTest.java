/*
 * Covers what MainApplication.onCreate does at process start and how later launches use what
 * earlier starts stored. Leftover current logs join the upload queue. The stored uuid, user and
 * config are reloaded and sent with activation. A cached activation answer serves an offline
 * start, but a cache written with versionCode 0 is not used. restart() resets singletons and
 * reruns the application's onCreate, simulating a new process over the same preferences and files.
 * launch() builds the launcher activity from its launch intent and runs 2.5 s of main-looper time.
 */
package com.zenletia.ads.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.zenletia.TestSupport;
import com.zenletia.catfish.LaunchActivity;
import com.zenletia.catfish.MainActivity;
import com.zenletia.catfish.MainApplication;
import com.zenletia.internal.cnsdk.core.util.StringUtils;
import com.zenletia.vivo.VivoSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerStartTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final Application app = RuntimeEnvironment.getApplication();
    private CapiServer server;

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    @Test
    public void appStartQueuesLogsAndReloadsStoredState() throws Exception {
        File logs = FileUtils.getLogDir(app);
        // Emptying the directory makes the sequence numbers depend only on the files written here.
        for (File f : logs.listFiles()) {
            f.delete();
        }
        // Upload files 0001 and 0003 leave a gap at 0002, and two current logs from past days wait
        // to be queued.
        FileUtils.writeFile(new File(logs, "upload_0001_a.log"), "one");
        FileUtils.writeFile(new File(logs, "upload_0003_2020-01-01.log"), "three");
        FileUtils.writeFile(new File(logs, "current_2020-01-02.log"), "x");
        FileUtils.writeFile(new File(logs, "current_2020-01-03.log"), "y");
        prefs().edit().putString("core/uuid", "uuid-7")
                .putString("core/userInfo", "{\"plat\":\"vivo\",\"id\":\"uid-7\",\"username\":\"u\",\"nickname\":\"n\"}")
                .putString("core/config", "{\"device_code\":\"dc-7\"}").commit();
        restart();

        List<String> sequences = new ArrayList<>();
        Map<String, String> contentByDate = new HashMap<>();
        Pattern upload = Pattern.compile("upload_(\\d{4})_(.*)");
        for (File f : logs.listFiles()) {
            Matcher m = upload.matcher(f.getName());
            if (m.matches()) {
                sequences.add(m.group(1));
                contentByDate.put(m.group(2), new String(Files.readAllBytes(f.toPath())));
            }
            // No current log of the past days may remain after start.
            assertTrue(f.getName(), !f.getName().startsWith("current_2020"));
        }
        Collections.sort(sequences);
        // The two current logs become 0004 and 0005: numbering continues after the highest
        // existing number, 3, and does not fill the gap at 0002.
        assertEquals(List.of("0001", "0003", "0004", "0005"), sequences);
        // Each renamed file keeps its date suffix and content, so "x" moves from
        // current_2020-01-02.log to upload_<n>_2020-01-02.log.
        assertEquals(Map.of("a.log", "one", "2020-01-01.log", "three",
                "2020-01-02.log", "x", "2020-01-03.log", "y"), contentByDate);
        assertEquals(1, VivoSdk.getInstance().state);

        server = CapiServer.start();
        LaunchActivity launch = TestSupport.launchAndAgree();
        // At launch only phone state is requested.
        assertArrayEquals(new String[] {PHONE},
                shadowOf(launch).getLastRequestedPermission().requestedPermissions);
        TestSupport.waitFor("activation", () -> !server.activations.isEmpty());
        JSONObject request = server.activations.get(0);
        // The activation request carries the stored uuid, the stored user's id as platform_uid and
        // the stored device_code.
        assertEquals("uuid-7", request.getString("uuid"));
        assertEquals("uid-7", request.getString("platform_uid"));
        assertEquals("dc-7", request.getString("device_code"));
    }

    @Test
    public void offlineStartUsesActivationCachedAtEarlierStart() throws Exception {
        server = CapiServer.start();
        TestSupport.launchAndAgree();
        // The first online start stores the activation answer, which the offline start below
        // relies on.
        TestSupport.waitFor("splash", () -> SdkManager.getInstance().getConfig() != null
                && UnifiedVivoSplashAd.last != null);
        String deviceCode = SdkManager.getInstance().getConfig().getDevice_code();
        server.stop();
        server = null;
        // With the server stopped and the stored config removed, only the cached answer can supply
        // the config.
        prefs().edit().remove("core/config").commit();
        restart();
        UnifiedVivoSplashAd.last = null;

        launch();
        TestSupport.waitFor("vivo core", () -> VivoSdk.getInstance().state == 2);
        // The offline start must recover the same device_code the online start received.
        assertEquals(deviceCode, SdkManager.getInstance().getConfig().getDevice_code());
        TestSupport.waitFor("splash of cached groups", () -> UnifiedVivoSplashAd.last != null);
    }

    @Test
    public void offlineStartRefusesCacheOfOlderVersion() throws Exception {
        // The answer copies the server's envelope, code 0 with the config under result, and is
        // stored as resultText in the codec's encoded form.
        String answer = new JSONObject().put("code", 0).put("message", "")
                .put("result", new JSONObject().put("device_code", "dc-old")).toString();
        // The cache file is chosen by the full URL, server URL plus "/capi/device/active".
        File cache = HttpRequest.getConfig().getCacheFile(HttpRequest.getServerUrl() + "/capi/device/active");
        FileUtils.writeFile(cache, new JSONObject().put("versionCode", 0)
                .put("resultText", StringUtils.encode(answer)).toString());
        // Storing the installed versionCode as agreed and granting phone state lets the launch
        // continue with no user input in this test.
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        prefs().edit().putInt("core/privacyAgreed", versionCode).commit();
        shadowOf(app).grantPermissions(PHONE);
        UnifiedVivoSplashAd.last = null;

        LaunchActivity launch = launch();
        TestSupport.waitFor("game", () -> shadowOf(launch).peekNextStartedActivity() != null);
        // A null config shows the cache was refused, yet the app still moves on to MainActivity
        // and shows no splash.
        assertNull(SdkManager.getInstance().getConfig());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertNull(UnifiedVivoSplashAd.last);
    }

    /**
     * A new process on the same storage: fresh singletons, then the application's own onCreate.
     */
    private void restart() throws Exception {
        TestSupport.resetSingletons();
        ((MainApplication) app).onCreate();
    }

    private LaunchActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        return launch;
    }

    private SharedPreferences prefs() {
        // The same preference file the SDK code uses.
        return app.getSharedPreferences("titcnsdk_config", Context.MODE_PRIVATE);
    }
}

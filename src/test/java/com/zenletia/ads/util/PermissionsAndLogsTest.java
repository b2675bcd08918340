/*
 * Tests runtime permission requests and crash-log handling against the titcnsdk_config
 * preferences. Permission requests use code 501; each refused permission is stamped with a time
 * under "permission:<name>", and the resume callback runs once for each request that completes or
 * needs no prompt. The crash test installs a recording default handler and restarts SdkManager
 * through restart(). It then follows the day's current log into numbered upload files and finally
 * into one successful upload. tearDown puts the original default handler back, because that
 * handler is process-wide.
 */
package com.zenletia.ads.util;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenletia.TestSupport;
import com.zenletia.catfish.MainActivity;
import com.zenletia.sdk.api.AdSdkFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndLogsTest {

    /**
     * One hour in milliseconds, 3,600,000, used to age the refusal stamps.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("titcnsdk_config", Context.MODE_PRIVATE);
    /**
     * Captured when the test instance is built, before any test replaces the handler, so tearDown
     * can put it back.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    private CapiServer server;

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        TestSupport.finish(server);
    }

    @Test
    public void gameScreenAsksStorageAfterFiveSecondsAndStampsTheRefusal() {
        server = CapiServer.start();
        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        // 4900 ms stops just short of the five-second delay, so no request may exist yet; the next
        // 100 ms reaches 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(501, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Taken before the result is delivered, so stamps at or after this time can only come from
        // this refusal.
        long before = System.currentTimeMillis();
        main.onRequestPermissionsResult(501, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The default of 0 makes a missing stamp fail the check.
        assertTrue(prefs.getLong("permission:" + READ_EXTERNAL_STORAGE, 0) >= before);
        assertTrue(prefs.getLong("permission:" + WRITE_EXTERNAL_STORAGE, 0) >= before);
    }

    @Test
    public void skipsGrantedAndRecentlyRefusedAsksTheRestAndResumesOnResult() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // A permission already granted is left out of the request.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        long now = System.currentTimeMillis();
        // READ was refused 7 hours ago and WRITE 9 hours ago; the expected request shows that only
        // the 9-hour-old refusal is old enough to be asked again.
        prefs.edit().putLong("permission:" + READ_EXTERNAL_STORAGE, now - 7 * HOUR)
                .putLong("permission:" + WRITE_EXTERNAL_STORAGE, now - 9 * HOUR).commit();
        // A one-element array lets the lambda change the count.
        int[] resumed = {0};
        List<String> wanted = Arrays.asList(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        AdSdkFacade.requestPermissions(activity, wanted, () -> resumed[0]++);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(501, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        // The callback waits for the prompt's result and does not run at request time.
        assertEquals(0, resumed[0]);

        AdSdkFacade.onRequestPermissionsResult(activity, 501, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, resumed[0]);
        assertTrue(prefs.getLong("permission:" + CAMERA, 0) >= now);

        // Every wanted permission is now granted or recently refused, so the callback runs at once
        // and the last request stays the same object, meaning no new prompt.
        AdSdkFacade.requestPermissions(activity, wanted, () -> resumed[0]++);
        assertEquals(2, resumed[0]);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        // A rotation while the prompt shows: the result reaches the recreated activity.
        AdSdkFacade.requestPermissions(activity, List.of(ACCESS_FINE_LOCATION), () -> resumed[0]++);
        // The result goes to the activity built by recreate(), not the one that asked, and the
        // pending callback still runs.
        AdSdkFacade.onRequestPermissionsResult(controller.recreate().get(), 501,
                new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, resumed[0]);
    }

    @Test
    public void crashIsStampedAndLoggedAndItsLogsAreUploadedAtANextStartThatReachesTheServer() throws Exception {
        List<Throwable> earlier = new ArrayList<>();
        // Installed before restart, so the crash must still reach this earlier handler after
        // SdkManager installs its own; the next assertions require that.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.add(e));
        restart();
        File dir = FileUtils.getLogDir(app);
        // The current log is named by the local date in yyyy-MM-dd form, so a run crossing
        // midnight would look for the wrong file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File current = new File(dir, "current_" + day + ".log");
        Throwable crash = new IllegalStateException("crash-4711");
        // The handler is called directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), earlier);
        assertTrue(prefs.contains("core/uncaughtTime"));
        assertTrue(read(current).contains("crash-4711"));

        // Uploads are allowed by the stored config, but no server is running yet.
        prefs.edit().putString("core/config", "{\"device_code\":\"dc-logs\",\"allow_upload_log\":true}").commit();
        restart();
        // Waits until the failure appears in the log or the crash stamp is cleared; the next line
        // requires the stamp to remain, so the upload failed.
        TestSupport.waitFor("failed upload", () -> read(current).contains("UploadLogsFailed")
                || !prefs.contains("core/uncaughtTime"));
        assertTrue(prefs.contains("core/uncaughtTime"));
        // The logs stay queued as upload files for the day, numbered from 0001.
        assertEquals(List.of("upload_0001_" + day + ".log", "upload_0002_" + day + ".log"), logFiles(dir));

        server = CapiServer.start();
        restart();
        // A cleared crash stamp marks a successful upload.
        TestSupport.waitFor("upload", () -> !prefs.contains("core/uncaughtTime"));
        assertEquals(1, server.uploads.size());
        assertEquals("dc-logs", server.uploads.get(0).deviceCode);
        // The single upload holds every queued file, newest sequence first, including 0003, which
        // the third start added.
        assertEquals(List.of("upload_0003_" + day + ".log", "upload_0002_" + day + ".log",
                "upload_0001_" + day + ".log"), server.uploads.get(0).entryNames);
        // The queue is empty once the upload succeeds.
        assertEquals(List.of(), logFiles(dir));
    }

    /**
     * Simulates a new process by resetting singletons and calling SdkManager.init directly,
     * without MainApplication.
     */
    private void restart() throws Exception {
        TestSupport.resetSingletons();
        SdkManager.getInstance().init(app);
    }

    private static List<String> logFiles(File dir) {
        // Only queued files match, so the day's current log is left out; File.list has no defined
        // order, so the names are sorted.
        String[] names = dir.list((d, n) -> n.startsWith("upload_") || n.startsWith("logs_"));
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /**
     * Wraps any read error in AssertionError, so the method can be used inside waitFor lambdas
     * without a checked exception.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

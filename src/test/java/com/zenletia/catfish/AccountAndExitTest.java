/*
 * Drives sign-in, logout and exit through AdSdkFacade and the VivoUnionSDK test hooks, with the
 * server running from construction. The account test follows one user from sign-in to stored JSON
 * and a bind request. It then checks that login replays a signed-in user, that logout empties
 * platform_uid in later pushes but keeps the stored user, and that a cancelled login closes the
 * dialog and reports cancel. It also checks that a fresh SdkManager.init uses the stored user
 * again. The exit test presses Back and checks both answers of the exit dialog.
 */
package com.zenletia.catfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zenletia.TestSupport;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.core.facade.account.UserInfo;
import com.zenletia.sdk.api.AdEventCallback;
import com.zenletia.sdk.api.AdSdkFacade;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAndExitTest {

    private final CapiServer server = CapiServer.start();

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    @Test
    public void signInStoresAndBindsUserLogoutClearsItAndStoredUserReturnsAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("titcnsdk_config", Context.MODE_PRIVATE);
        List<String> events = new ArrayList<>();
        // The activity is built but not set up and the game has not started, so login reports
        // failure code 1.
        AdSdkFacade.login(Robolectric.buildActivity(Activity.class).get(), recorder(events));
        assertEquals(List.of("failure:1"), events);

        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        // Opening the game screen shows the sign-in dialog without a login call.
        assertTrue(showsText(ShadowDialog.getLatestDialog(), "Sign in with vivo"));
        VivoUnionSDK.signIn(main, "player");
        TestSupport.waitFor("user bind", () -> !server.binds.isEmpty());
        String stored = prefs.getString("core/userInfo", null);
        JSONObject user = new JSONObject(stored);
        JSONObject bind = server.binds.get(0);
        // The assertions require the id to be the name-based UUID of "vivo-user:player" with its
        // dashes removed.
        String openId = UUID.nameUUIDFromBytes("vivo-user:player".getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        assertEquals(openId, user.getString("id"));
        assertEquals("player", user.getString("username"));
        assertEquals(openId, bind.getString("platform_uid"));
        assertEquals("player", bind.getString("username"));
        assertTrue(bind.has("nickname"));
        assertEquals(app.getPackageName(), bind.getString("package"));

        events.clear();
        // While signed in, login reports the current user at once.
        AdSdkFacade.login(main, recorder(events));
        assertEquals(List.of("user:" + user.getString("id")), events);

        VivoUnionSDK.logout(main);
        TestSupport.idleShort();
        // After logout, pushes send an empty platform_uid, while the stored user JSON stays
        // unchanged.
        assertEquals("", pushedPlatformUid("after-logout"));
        assertEquals(stored, prefs.getString("core/userInfo", null));

        events.clear();
        AdSdkFacade.login(main, recorder(events));
        // After logout, login shows the sign-in dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        VivoUnionSDK.cancelLogin(main);
        TestSupport.idleShort();
        assertEquals(List.of("cancel"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AdSdkFacade.login(main, recorder(events));
        VivoUnionSDK.signIn(main, "player");
        // Signing in again sends a second bind with the same derived id.
        TestSupport.waitFor("second bind", () -> server.binds.size() == 2);
        assertEquals(openId, server.binds.get(1).getString("platform_uid"));

        // A new start that reads only what was stored must push the stored user's id.
        TestSupport.resetSingletons();
        SdkManager.getInstance().init(app);
        assertEquals(user.getString("id"), pushedPlatformUid("next-start"));
    }

    @Test
    public void backOpensVivoExitDialogCancelStaysConfirmCloses() {
        MainActivity main = TestSupport.openGame(TestSupport.launchAndAgree());
        pressBack(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && showsText(exit, "Exit the game?"));
        VivoUnionSDK.cancelExit();
        TestSupport.idleShort();
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(exit.isShowing() || main.isFinishing());

        pressBack(main);
        assertTrue(showsText(ShadowDialog.getLatestDialog(), "Exit the game?"));
        VivoUnionSDK.confirmExit();
        TestSupport.idleShort();
        assertTrue(main.isFinishing());
    }

    private String pushedPlatformUid(String logType) throws Exception {
        // Finds the push by the first entry with this log_type, so each call needs a log type not
        // used before in the test.
        SdkManager.getInstance().pushLog(logType, null, null);
        TestSupport.waitFor(logType + " push", () -> server.pushes.stream()
                .anyMatch(p -> logType.equals(p.optString("log_type"))));
        return server.pushes.stream().filter(p -> logType.equals(p.optString("log_type")))
                .findFirst().get().getString("platform_uid");
    }

    private static void pressBack(Activity activity) {
        // Sends both the down and up events of a Back press, as a device does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idleShort();
    }

    private static boolean showsText(Dialog dialog, String text) {
        return showsText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the whole view tree, hidden views included; contentEquals compares
     * characters, so styled text matches too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records each callback as a short tag; onLoginSuccess records getPlatformUid, which the test
     * compares with the stored "id".
     */
    private static AdEventCallback recorder(List<String> events) {
        return new AdEventCallback() {
            @Override
            public void onLoginCancel() {
                events.add("cancel");
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("failure:" + code);
            }

            @Override
            public void onLoginSuccess(UserInfo info) {
                events.add("user:" + info.getPlatformUid());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        };
    }
}

// Stand-in for the vivo union (account) SDK; not the real SDK. No vivo account service is
// contacted: sign-in and exit are plain dialogs, and the static controls below let a run or a
// test answer them without the dialogs.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInUi;

public final class VivoUnionSDK {
    private static final int LOGIN_COLOR = 0xFF415FFF;
    private static final int EXIT_COLOR = 0xFF424242;

    private static final Map<Activity, List<VivoAccountCallback>> accountCallbacks =
            new HashMap<>();

    private static boolean initialized;

    private static Activity loginActivity;
    private static Dialog loginDialog;

    private static VivoExitCallback exitCallback;
    private static Dialog exitDialog;

    private VivoUnionSDK() {
    }

    /** Marks the SDK initialized; appId must not be empty, the other arguments are not used. */
    public static synchronized void initSdk(Context context, String appId, boolean debug,
            VivoConfigInfo configInfo) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        initialized = true;
    }

    /** Nothing here waits for the privacy agreement. */
    public static void onPrivacyAgreed(Context context) {
    }

    /** Adds a callback for this activity; each call adds another. */
    public static synchronized void registerAccountCallback(Activity activity,
            VivoAccountCallback callback) {
        accountCallbacks.computeIfAbsent(activity, a -> new ArrayList<>()).add(callback);
    }

    /** Opens a plain "Sign in with vivo" dialog on the activity. */
    public static void login(Activity activity) {
        dismissLogin();
        LinearLayout box = StandInUi.box(activity, LOGIN_COLOR);
        box.addView(StandInUi.label(activity, "Sign in with vivo"));
        EditText nameField = new EditText(activity);
        nameField.setText("player");
        nameField.setTextColor(Color.WHITE);
        box.addView(nameField);
        box.addView(StandInUi.button(activity, "Sign in",
                () -> signIn(activity, nameField.getText().toString())));
        box.addView(StandInUi.button(activity, "Cancel", () -> cancelLogin(activity)));
        Dialog d = StandInUi.dialog(activity, box);
        synchronized (VivoUnionSDK.class) {
            loginActivity = activity;
            loginDialog = d;
        }
    }

    /** Opens a plain "Exit the game?" dialog; the answer goes to the callback. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        takeExit();
        LinearLayout box = StandInUi.box(activity, EXIT_COLOR);
        box.addView(StandInUi.label(activity, "Exit the game?"));
        box.addView(StandInUi.button(activity, "Exit", VivoUnionSDK::confirmExit));
        box.addView(StandInUi.button(activity, "Cancel", VivoUnionSDK::cancelExit));
        Dialog d = StandInUi.dialog(activity, box);
        synchronized (VivoUnionSDK.class) {
            exitCallback = callback;
            exitDialog = d;
        }
    }

    // ---- run / test controls ----

    /**
     * Signs in as userName: closes any sign-in dialog of this activity and gives every callback
     * registered for it onVivoAccountLogin(userName, openId from the name, fresh authToken).
     */
    public static void signIn(Activity activity, String userName) {
        dismissLoginOf(activity);
        String openId = UUID.nameUUIDFromBytes(
                ("vivo-user:" + userName).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String authToken = UUID.randomUUID().toString();
        for (VivoAccountCallback c : callbacksOf(activity)) {
            StandInUi.post(() -> c.onVivoAccountLogin(userName, openId, authToken));
        }
    }

    /** Closes any sign-in dialog of this activity and sends onVivoAccountLoginCancel. */
    public static void cancelLogin(Activity activity) {
        dismissLoginOf(activity);
        for (VivoAccountCallback c : callbacksOf(activity)) {
            StandInUi.post(c::onVivoAccountLoginCancel);
        }
    }

    /** Sends onVivoAccountLogout(0) to every callback registered for this activity. */
    public static void logout(Activity activity) {
        for (VivoAccountCallback c : callbacksOf(activity)) {
            StandInUi.post(() -> c.onVivoAccountLogout(0));
        }
    }

    /** Answers the open exit request with onExitConfirm; does nothing if none is open. */
    public static void confirmExit() {
        VivoExitCallback c = takeExit();
        if (c != null) {
            StandInUi.post(c::onExitConfirm);
        }
    }

    /** Answers the open exit request with onExitCancel; does nothing if none is open. */
    public static void cancelExit() {
        VivoExitCallback c = takeExit();
        if (c != null) {
            StandInUi.post(c::onExitCancel);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Forgets init and the account callbacks, and closes any sign-in or exit dialog. */
    public static synchronized void reset() {
        initialized = false;
        accountCallbacks.clear();
        dismissLogin();
        takeExit();
    }

    // ---- helpers ----

    private static synchronized List<VivoAccountCallback> callbacksOf(Activity activity) {
        List<VivoAccountCallback> list = accountCallbacks.get(activity);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Closes any exit dialog and returns its request's callback (null if none), forgetting it. */
    private static synchronized VivoExitCallback takeExit() {
        VivoExitCallback c = exitCallback;
        exitCallback = null;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        return c;
    }

    private static synchronized void dismissLogin() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        loginActivity = null;
    }

    private static synchronized void dismissLoginOf(Activity activity) {
        if (loginActivity == activity) {
            dismissLogin();
        }
    }
}

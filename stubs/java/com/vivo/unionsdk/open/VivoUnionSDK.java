// Stand-in for the vivo union (account) SDK; not the real SDK. No vivo account service is
// contacted: sign-in and exit are plain dialogs, and the static controls below let a run or a
// test answer them without the dialogs.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class VivoUnionSDK {
    private static final int LOGIN_COLOR = 0xFF415FFF;
    private static final int EXIT_COLOR = 0xFF424242;

    private static final Map<Activity, List<VivoAccountCallback>> accountCallbacks =
            new HashMap<>();

    private static Context appContext;
    private static String appId;
    private static boolean debug;
    private static VivoConfigInfo configInfo;
    private static boolean initialized;
    private static boolean privacyAgreed;

    private static Activity loginActivity;
    private static Dialog loginDialog;

    private static VivoExitCallback exitCallback;
    private static Dialog exitDialog;

    private VivoUnionSDK() {
    }

    public static synchronized void initSdk(Context context, String appId, boolean debug,
            VivoConfigInfo configInfo) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        VivoUnionSDK.appContext = context == null ? null : context.getApplicationContext();
        VivoUnionSDK.appId = appId;
        VivoUnionSDK.debug = debug;
        VivoUnionSDK.configInfo = configInfo;
        VivoUnionSDK.privacyAgreed |= configInfo != null && configInfo.isPassPrivacy();
        VivoUnionSDK.initialized = true;
    }

    public static synchronized void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    /** Adds a callback for this activity; each call adds another. */
    public static synchronized void registerAccountCallback(Activity activity,
            VivoAccountCallback callback) {
        accountCallbacks.computeIfAbsent(activity, a -> new ArrayList<>()).add(callback);
    }

    /** Opens a plain "Sign in with vivo" dialog on the activity. */
    public static void login(Activity activity) {
        dismissLogin();
        LinearLayout box = box(activity, LOGIN_COLOR);
        box.addView(label(activity, "Sign in with vivo"));
        EditText nameField = new EditText(activity);
        nameField.setText("player");
        nameField.setTextColor(Color.WHITE);
        box.addView(nameField);
        box.addView(button(activity, "Sign in",
                v -> signIn(activity, nameField.getText().toString())));
        box.addView(button(activity, "Cancel", v -> cancelLogin(activity)));
        Dialog d = dialog(activity, box);
        synchronized (VivoUnionSDK.class) {
            loginActivity = activity;
            loginDialog = d;
        }
        d.show();
    }

    /** Opens a plain "Exit the game?" dialog; the answer goes to the callback. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        dismissExit();
        LinearLayout box = box(activity, EXIT_COLOR);
        box.addView(label(activity, "Exit the game?"));
        box.addView(button(activity, "Exit", v -> confirmExit()));
        box.addView(button(activity, "Cancel", v -> cancelExit()));
        Dialog d = dialog(activity, box);
        synchronized (VivoUnionSDK.class) {
            exitCallback = callback;
            exitDialog = d;
        }
        d.show();
    }

    // ---- run / test controls ----

    /**
     * Signs in as userName: closes any sign-in dialog of this activity and gives every callback
     * registered for it onVivoAccountLogin(openid from the name, fresh authcode, userName).
     */
    public static void signIn(Activity activity, String userName) {
        dismissLoginOf(activity);
        String openid = UUID.nameUUIDFromBytes(
                ("vivo-user:" + userName).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String authcode = UUID.randomUUID().toString();
        for (VivoAccountCallback c : callbacksOf(activity)) {
            post(() -> c.onVivoAccountLogin(openid, authcode, userName));
        }
    }

    /** Closes any sign-in dialog of this activity and sends onVivoAccountLoginCancel. */
    public static void cancelLogin(Activity activity) {
        dismissLoginOf(activity);
        for (VivoAccountCallback c : callbacksOf(activity)) {
            post(c::onVivoAccountLoginCancel);
        }
    }

    /** Sends onVivoAccountLogout(0) to every callback registered for this activity. */
    public static void logout(Activity activity) {
        for (VivoAccountCallback c : callbacksOf(activity)) {
            post(() -> c.onVivoAccountLogout(0));
        }
    }

    /** Answers the open exit request with onExitConfirm; does nothing if none is open. */
    public static void confirmExit() {
        VivoExitCallback c = takeExit();
        if (c != null) {
            post(c::onExitConfirm);
        }
    }

    /** Answers the open exit request with onExitCancel; does nothing if none is open. */
    public static void cancelExit() {
        VivoExitCallback c = takeExit();
        if (c != null) {
            post(c::onExitCancel);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }

    /** True once privacy passed at init (VivoConfigInfo) or onPrivacyAgreed was called. */
    public static synchronized boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    // ---- helpers ----

    private static synchronized List<VivoAccountCallback> callbacksOf(Activity activity) {
        List<VivoAccountCallback> list = accountCallbacks.get(activity);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized VivoExitCallback takeExit() {
        VivoExitCallback c = exitCallback;
        exitCallback = null;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        return c;
    }

    private static synchronized void dismissExit() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitCallback = null;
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

    private static LinearLayout box(Activity activity, int color) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(color);
        box.setPadding(48, 48, 48, 48);
        return box;
    }

    private static TextView label(Activity activity, String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(22);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    private static Button button(Activity activity, String text, View.OnClickListener onClick) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(onClick);
        return b;
    }

    private static Dialog dialog(Activity activity, View content) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(content);
        return d;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

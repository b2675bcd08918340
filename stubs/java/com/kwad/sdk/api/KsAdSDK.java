// Stand-in for the Kuaishou SDK's KsAdSDK, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class KsAdSDK {
    /** Position ids whose loads fail with 40003 "no ad"; set only by a run or a test. */
    public static final Set<String> failingPositions = Collections.synchronizedSet(new HashSet<>());

    private static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static synchronized void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager();
    }

    /** Null until init has been called. */
    public static synchronized KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** The config recorded by init, or null. For a run or a test. */
    public static synchronized SdkConfig getConfig() {
        return config;
    }

    /** Forgets init and the failing ids. For a run or a test. */
    public static synchronized void reset() {
        config = null;
        loadManager = null;
        failingPositions.clear();
    }

    static boolean fails(KsScene scene) {
        return failingPositions.contains(String.valueOf(scene.getPosId()));
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Opens the plain ad dialog; watchToEnd may be null for ads without a reward. */
    static Dialog showAdDialog(Activity activity, int colour, Runnable click, Runnable watchToEnd,
            Runnable close) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(colour);
        layout.setPadding(32, 32, 32, 32);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        layout.addView(button(activity, "Click", click));
        if (watchToEnd != null) {
            layout.addView(button(activity, "Watch to end", watchToEnd));
        }
        layout.addView(button(activity, "Close", close));
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    private static Button button(Context context, String label, Runnable action) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        return button;
    }
}

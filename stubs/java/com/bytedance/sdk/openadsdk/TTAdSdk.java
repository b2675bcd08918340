// Stand-in for the CSJ SDK's TTAdSdk, not the real SDK.
package com.bytedance.sdk.openadsdk;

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

public final class TTAdSdk {
    /** Code ids whose loads fail with 40003 "no ad"; set only by a run or a test. */
    public static final Set<String> failingPositions = Collections.synchronizedSet(new HashSet<>());

    static final int NO_AD_CODE = 40003;
    static final String NO_AD_MESSAGE = "no ad";

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig config;

    public interface InitCallback {
        void fail(int code, String msg);

        void success();
    }

    private TTAdSdk() {
    }

    /** Records the config and posts success() on the main looper. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        synchronized (TTAdSdk.class) {
            config = adConfig;
        }
        if (callback != null) {
            post(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** The config recorded by init, or null. For a run or a test. */
    public static synchronized TTAdConfig getConfig() {
        return config;
    }

    /** Forgets init and the failing ids. For a run or a test. */
    public static synchronized void reset() {
        config = null;
        failingPositions.clear();
    }

    static boolean fails(AdSlot slot) {
        return failingPositions.contains(slot.getCodeId());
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

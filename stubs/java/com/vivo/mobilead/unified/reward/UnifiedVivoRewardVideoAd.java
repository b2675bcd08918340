// Stand-in for the vivo ads SDK's rewarded video ad; not the real SDK. Loads answer at once and
// a show opens a plain dialog in place of a real video.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd {
    private static final int COLOR = 0xFF2E7D32;

    /** The most recently created rewarded ad, for a run or a test to reach. */
    public static volatile UnifiedVivoRewardVideoAd last;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private Dialog dialog;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params,
            UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        String positionId = params == null ? null : params.getPositionId();
        if (positionId != null && VivoAdManager.failingPositions.contains(positionId)) {
            post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
        } else {
            post(listener::onAdReady);
        }
    }

    public void showAd(Activity host) {
        dismiss();
        LinearLayout box = new LinearLayout(host);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(COLOR);
        box.setPadding(48, 48, 48, 48);
        TextView label = new TextView(host);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        box.addView(label);
        box.addView(button(host, "Click", v -> click()));
        box.addView(button(host, "Watch to end", v -> watchToEnd()));
        box.addView(button(host, "Close", v -> close()));
        Dialog d = new Dialog(host);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(box);
        dialog = d;
        d.show();
        post(listener::onAdShow);
    }

    /** Same as tapping "Click": delivers onAdClick. */
    public void click() {
        post(listener::onAdClick);
    }

    /** Same as tapping "Watch to end": delivers onRewardVerify. */
    public void watchToEnd() {
        post(listener::onRewardVerify);
    }

    /** Same as tapping "Close": dismisses the dialog and delivers onAdClose. */
    public void close() {
        dismiss();
        post(listener::onAdClose);
    }

    /** Delivers onAdFailed, as when a loaded ad fails to play; dismisses any open dialog. */
    public void fail(int code, String msg) {
        dismiss();
        post(() -> listener.onAdFailed(new VivoAdError(code, msg)));
    }

    private static Button button(Activity host, String text, View.OnClickListener onClick) {
        Button b = new Button(host);
        b.setText(text);
        b.setOnClickListener(onClick);
        return b;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

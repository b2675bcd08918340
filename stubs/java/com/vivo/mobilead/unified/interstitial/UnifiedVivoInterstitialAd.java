// Stand-in for the vivo ads SDK's interstitial ad (image and video); not the real SDK. Loads
// answer at once and a show opens a plain dialog in place of a real ad.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.StandInUi;

public class UnifiedVivoInterstitialAd {
    private static final int COLOR = 0xFF1565C0;

    /** The most recently created interstitial, for a run or a test to reach. */
    public static volatile UnifiedVivoInterstitialAd last;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private Dialog dialog;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params,
            UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        load();
    }

    public void loadVideoAd() {
        load();
    }

    /** Shows on the activity given at construction. */
    public void showAd() {
        show(activity);
    }

    public void showVideoAd(Activity activity) {
        show(activity);
    }

    /** Same as tapping "Click": delivers onAdClick. */
    public void click() {
        StandInUi.post(listener::onAdClick);
    }

    /** Same as tapping "Close": dismisses the dialog and delivers onAdClose. */
    public void close() {
        dismiss();
        StandInUi.post(listener::onAdClose);
    }

    private void load() {
        if (VivoAdManager.fails(params)) {
            StandInUi.post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
        } else {
            StandInUi.post(listener::onAdReady);
        }
    }

    private void show(Activity host) {
        dismiss();
        dialog = StandInUi.adDialog(host, COLOR, this::click, null, this::close);
        StandInUi.post(listener::onAdShow);
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

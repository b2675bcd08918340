// Stand-in for the vivo ads SDK's rewarded video ad; not the real SDK. Loads answer at once and
// a show opens a plain dialog in place of a real video.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.StandInUi;

public class UnifiedVivoRewardVideoAd {
    private static final int COLOR = 0xFF2E7D32;

    /** The most recently created rewarded ad, for a run or a test to reach. */
    public static volatile UnifiedVivoRewardVideoAd last;

    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private Dialog dialog;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params,
            UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        if (VivoAdManager.fails(params)) {
            StandInUi.post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
        } else {
            StandInUi.post(listener::onAdReady);
        }
    }

    public void showAd(Activity host) {
        dismiss();
        dialog = StandInUi.adDialog(host, COLOR, () -> StandInUi.post(listener::onAdClick),
                this::watchToEnd, this::close);
        StandInUi.post(listener::onAdShow);
    }

    /** Same as tapping "Watch to end": delivers onRewardVerify. */
    public void watchToEnd() {
        StandInUi.post(listener::onRewardVerify);
    }

    /** Same as tapping "Close": dismisses the dialog and delivers onAdClose. */
    public void close() {
        dismiss();
        StandInUi.post(listener::onAdClose);
    }

    /** Delivers onAdFailed, as when a loaded ad fails to play; dismisses any open dialog. */
    public void fail(int code, String msg) {
        dismiss();
        StandInUi.post(() -> listener.onAdFailed(new VivoAdError(code, msg)));
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

// Stand-in for the Kuaishou SDK's KsInterstitialAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

public class KsInterstitialAd {
    private static final int COLOUR = 0xFF1565C0;

    /** The most recently created interstitial ad; for a run or a test. */
    public static volatile KsInterstitialAd last;

    private AdInteractionListener listener;
    private Dialog dialog;
    private boolean closed;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdClosed();

        void onAdShow();

        void onPageDismiss();

        void onSkippedAd();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    KsInterstitialAd() {
        last = this;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (dialog != null) {
            return;
        }
        dialog = KsAdSDK.showAdDialog(activity, COLOUR, this::click, null, this::close);
        KsAdSDK.post(() -> {
            AdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
                l.onVideoPlayStart();
            }
        });
    }

    /** Same as the "Click" button; does nothing unless the ad is showing. */
    public void click() {
        if (dialog == null || closed) {
            return;
        }
        KsAdSDK.post(() -> {
            AdInteractionListener l = listener;
            if (l != null) {
                l.onAdClicked();
            }
        });
    }

    /** Same as the "Close" button (reported as onPageDismiss); does nothing unless showing. */
    public void close() {
        if (dialog == null || closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        KsAdSDK.post(() -> {
            AdInteractionListener l = listener;
            if (l != null) {
                l.onPageDismiss();
            }
        });
    }
}

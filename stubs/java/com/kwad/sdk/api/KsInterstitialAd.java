// Stand-in for the Kuaishou SDK's KsInterstitialAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInUi;

public class KsInterstitialAd {
    private static final int COLOUR = 0xFF1565C0;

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
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the plain ad dialog (Click, Close) and posts onAdShow, onVideoPlayStart; once only. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (dialog != null) {
            return;
        }
        // The play config is ignored, and no video plays, so onAdClosed, onVideoPlayEnd and
        // onSkippedAd are never reported.
        dialog = StandInUi.adDialog(activity, COLOUR, this::click, null, this::close);
        StandInUi.postTo(() -> listener, l -> {
            l.onAdShow();
            l.onVideoPlayStart();
        });
    }

    private void click() {
        if (!closed) {
            StandInUi.postTo(() -> listener, AdInteractionListener::onAdClicked);
        }
    }

    /** The "Close" button, reported as onPageDismiss. */
    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        StandInUi.postTo(() -> listener, AdInteractionListener::onPageDismiss);
    }
}

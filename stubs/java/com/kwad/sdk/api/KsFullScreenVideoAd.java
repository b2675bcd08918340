// Stand-in for the Kuaishou SDK's KsFullScreenVideoAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

public class KsFullScreenVideoAd {
    private static final int COLOUR = 0xFF2E7D32;

    /** The most recently created full-screen video ad; for a run or a test. */
    public static volatile KsFullScreenVideoAd last;

    private FullScreenVideoAdInteractionListener listener;
    private Dialog dialog;
    private boolean closed;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    KsFullScreenVideoAd() {
        last = this;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (dialog != null) {
            return;
        }
        dialog = KsAdSDK.showAdDialog(activity, COLOUR, this::click, null, this::close);
        KsAdSDK.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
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
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onAdClicked();
            }
        });
    }

    /** Same as the "Close" button; does nothing unless the ad is showing. */
    public void close() {
        if (dialog == null || closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        KsAdSDK.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                l.onPageDismiss();
            }
        });
    }
}

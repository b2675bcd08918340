// Stand-in for the Kuaishou SDK's KsRewardVideoAd, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInUi;

public class KsRewardVideoAd {
    private static final int COLOUR = 0xFF6A1B9A;

    /** The most recently created reward video ad; for a run or a test. */
    public static volatile KsRewardVideoAd last;

    private RewardAdInteractionListener listener;
    private Dialog dialog;
    private boolean watched;
    private boolean closed;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onExtraRewardVerify(int extraRewardType);

        void onPageDismiss();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onRewardVerify();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);
    }

    KsRewardVideoAd() {
        last = this;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the plain ad dialog and posts onVideoPlayStart; later calls do nothing. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (dialog != null) {
            return;
        }
        dialog = StandInUi.adDialog(activity, COLOUR, this::click, this::watchToEnd, this::close);
        StandInUi.postTo(() -> listener, RewardAdInteractionListener::onVideoPlayStart);
    }

    /** Same as the "Click" button; does nothing unless the ad is showing. */
    public void click() {
        if (dialog != null && !closed) {
            StandInUi.postTo(() -> listener, RewardAdInteractionListener::onAdClicked);
        }
    }

    /** Same as the "Watch to end" button; works once, and only while the ad is showing. */
    public void watchToEnd() {
        if (dialog == null || closed || watched) {
            return;
        }
        watched = true;
        StandInUi.postTo(() -> listener, l -> {
            l.onVideoPlayEnd();
            l.onRewardVerify();
        });
    }

    /** Same as the "Close" button; does nothing unless the ad is showing. */
    public void close() {
        if (dialog == null || closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        StandInUi.postTo(() -> listener, RewardAdInteractionListener::onPageDismiss);
    }
}

// Stand-in for the CSJ SDK's TTNativeExpressAd, not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.StandInUi;

public class TTNativeExpressAd {
    private static final int COLOUR = 0xFF283593;
    /** Interaction type passed to onAdShow and onAdClicked. */
    private static final int INTERACTION_TYPE = 1;

    /** The most recently created banner ad; for a run or a test. */
    public static volatile TTNativeExpressAd last;

    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private boolean destroyed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
        last = this;
    }

    /** Not used: the banner does not slide. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Posts onRenderSuccess with a plain banner view, then onAdShow. */
    public void render() {
        if (destroyed) {
            return;
        }
        if (view == null) {
            view = StandInUi.adView(context, COLOUR, this::click, null, null);
        }
        View shown = view;
        StandInUi.postTo(() -> listener, l -> l.onRenderSuccess(shown, width, height));
        StandInUi.postTo(() -> listener, l -> l.onAdShow(shown, INTERACTION_TYPE));
    }

    private void click() {
        View shown = view;
        if (shown != null && !destroyed) {
            StandInUi.postTo(() -> listener, l -> l.onAdClicked(shown, INTERACTION_TYPE));
        }
    }

    /** The user picks "not interested": posts onSelected(0, "not interested", false). */
    public void dislike() {
        TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
        if (callback == null || destroyed) {
            return;
        }
        StandInUi.post(() -> callback.onSelected(0, "not interested", false));
    }

    public void destroy() {
        destroyed = true;
        view = null;
    }
}

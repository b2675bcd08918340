package com.zenletia.ad.kuaishou;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zenletia.core.ad.AdError;
import com.zenletia.ad.event.AdEvent;
import com.zenletia.ad.event.AdManager;
import com.zenletia.ad.event.AdUnit;
import com.zenletia.ads.util.TaggedLogger;

import java.util.List;

/**
 * Shared Kuaishou request, show and callback logic for one ad type, holding at most one loaded ad
 * in data; subclasses supply requestAd, showAd, destroyAd and optionally releaseAd.
 */
public abstract class AbstractAdSlot<T> {
    public final AdUnit callback;
    public final TaggedLogger logger;

    public T data;

    public AbstractAdSlot(AdUnit callback, String tag) {
        this.callback = callback;
        this.logger = new TaggedLogger(tag);
    }

    public void load() {
        logger.logInfoQuietly("onLoad: " + callback.getPlatformInfo().getPositionId());
        // Release and clear any previous ad first, so a failed reload leaves show() with nothing
        // to display.
        if (data != null) {
            releaseAd(data);
        }
        data = null;
        KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager == null) {
            // The failure is posted with a 5 ms delay so the load-failed notification always
            // arrives after load() has returned.
            AdManager.getInstance().getMainHandler().postDelayed(this::postNotInitializedError, 5);
            return;
        }
        try {
            // Parse posId(String) to positionId(Long), maybe exception
            KsScene scene = new KsScene.Builder(Long.parseLong(callback.getPlatformInfo().getPositionId())).build();
            requestAd(manager, scene);
        } catch (Exception ignored) {
            AdManager.getInstance().getMainHandler().postDelayed(this::postInvalidPosIdError, 5);
        }
    }

    public abstract void requestAd(KsLoadManager manager, KsScene scene);

    public void onVideoPlayError(int code, int extra) {
        // Both codes are kept in the message, but only the first code goes into the error; 201 is
        // the generic code used for platform-reported errors.
        String message = "Play error " + code;
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsVideoPlayError: " + error);
        callback.notifyShowFailed(error);
    }

    public void onError(int code, String message) {
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsError: " + error);
        // The failure is reported before listeners get the load-failed notification.
        callback.reportFailure(error);
        callback.notifyLoadFailed(error);
    }

    public void onLoadResult(T result) {
        logger.logInfoQuietly("onKsLoadResult: " + result);
        callback.reportEvent(AdEvent.LOAD, null);
        // Stored before showAd so the interaction listener is attached before callers learn the ad
        // is loaded.
        data = result;
        showAd(data);
        callback.notifyLoaded();
    }

    public void onLoadResults(List<T> results) {
        logger.logInfoQuietly("onKsLoadResult: " + results);
        // LOAD is reported for every list callback, including empty ones.
        callback.reportEvent(AdEvent.LOAD, null);
        if (results != null && results.size() > 0) {
            // Only the first ad of a batch is kept; the rest are dropped.
            data = results.get(0);
            showAd(data);
            callback.notifyLoaded();
        } else {
            final AdError error = new AdError(
                    202, "Source not found", null, null);
            callback.notifyLoadFailed(error);
        }
    }

    private void postNotInitializedError() {
        final AdError error = new AdError(
                1, "Not initialed", null, null);
        callback.notifyLoadFailed(error);
    }

    private void postInvalidPosIdError() {
        final AdError error = new AdError(
                5, "Invalid posId", null, null);
        callback.notifyLoadFailed(error);
    }

    // Called with a freshly loaded ad, before it is displayed
    public abstract void showAd(T ad);

    public void show() {
        logger.logInfoQuietly("onShow: " + callback.getPlatformInfo().getPositionId());
        // Without a loaded ad, nothing is displayed and no callback fires.
        if (data != null) {
            destroyAd(data);
        }
    }

    public void onShowError(int code, String message) {
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsShowError: " + error);
        callback.notifyShowFailed(error);
    }

    // Displays the loaded ad
    public abstract void destroyAd(T adData);

    public void destroy() {
        logger.logInfoQuietly("onDestroy: " + callback.getPlatformInfo().getPositionId());
        if (data != null) {
            releaseAd(data);
            // Cleared after release, so calling destroy again is a no-op.
            data = null;
        }
    }

    /**
     * Default does nothing; override to free SDK resources for the ad.
     */
    public void releaseAd(T data) {

    }

    public void onClick() {
        logger.logInfoQuietly("onKsClick");
        callback.reportEvent(AdEvent.CLICK, null);
        callback.notifyClicked();
    }

    public void onRewardVerify() {
        logger.logInfoQuietly("onKsRewardVerify");
        callback.notifyVerified();
    }

    public void onClose() {
        logger.logInfoQuietly("onKsClose");
        callback.reportEvent(AdEvent.CLOSE, null);
        // Closed is notified before dismissed, and both come from one platform close.
        callback.notifyClosed();
        callback.notifyDismissed();
    }

    public void onVideoEnd() {
        logger.logInfoQuietly("onKsVideoPlayEnd");
        callback.reportEvent(AdEvent.VIDEO_COMPLETION, null);
    }

    public void onVideoStart() {
        logger.logInfoQuietly("onKsVideoPlayStart");
        callback.reportEvent(AdEvent.VIDEO_START, null);
    }

    public void onShown() {
        logger.logInfoQuietly("onKsShown");
        callback.reportEvent(AdEvent.SHOW, null);
        // SHOW is reported before the impression is notified.
        callback.notifyImpressed();
    }
}

/*
 * Turns Kuaishou SDK load and interaction callbacks into AdUnit notifications and reported events.
 * load() discards the earlier ad and passes a KsScene built from the numeric position id to
 * requestAd. The SDK listener then calls onError, onLoadResult or onLoadResults, which store the
 * ad in data, bind it and notify the unit. show() hands data to displayAd, and the bound listener
 * reports back through onClick, onShown, onClose and the video methods.
 */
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
 * in data; subclasses supply requestAd, bindAd, displayAd and optionally releaseAd.
 */
public abstract class AbstractAdSlot<T> {
    public final AdUnit unit;
    public final TaggedLogger logger;

    /**
     * The one loaded ad. It is null before any load result, while a reload is pending or has
     * failed, and after destroy().
     */
    public T data;

    public AbstractAdSlot(AdUnit unit, String tag) {
        this.unit = unit;
        this.logger = new TaggedLogger(tag);
    }

    public void load() {
        logger.logInfoQuietly("onLoad: " + unit.getPlatformInfo().getPositionId());
        // Release and clear any previous ad first, so a failed reload leaves show() with nothing
        // to display.
        if (data != null) {
            releaseAd(data);
        }
        data = null;
        KsLoadManager manager = KsAdSDK.getLoadManager();
        if (manager == null) {
            // A null load manager is treated as an uninitialized SDK. The load failure is posted
            // on the main handler 5 ms later, so listeners hear of it only after load() has
            // returned.
            AdManager.getInstance().getMainHandler().postDelayed(this::postNotInitializedError, 5);
            return;
        }
        try {
            // Parse posId(String) to positionId(Long), maybe exception
            KsScene scene = new KsScene.Builder(Long.parseLong(unit.getPlatformInfo().getPositionId())).build();
            requestAd(manager, scene);
        } catch (Exception ignored) {
            AdManager.getInstance().getMainHandler().postDelayed(this::postInvalidPosIdError, 5);
        }
    }

    public abstract void requestAd(KsLoadManager manager, KsScene scene);

    /**
     * Playback failures become AdError code 201 with the SDK code as text and go only to
     * notifyShowFailed; unlike onError, nothing is passed to reportFailure.
     */
    public void onVideoPlayError(int code, int extra) {
        String message = "Play error " + code;
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsVideoPlayError: " + error);
        unit.notifyShowFailed(error);
    }

    /**
     * Load-failure path: every SDK error maps to code 201 with the SDK code as a string, so SDK
     * error 7 becomes AdError(201, message, "7", message). The failure is reported before the
     * load-failed notice.
     */
    public void onError(int code, String message) {
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsError: " + error);
        unit.reportFailure(error);
        unit.notifyLoadFailed(error);
    }

    public void onLoadResult(T result) {
        logger.logInfoQuietly("onKsLoadResult: " + result);
        unit.reportEvent(AdEvent.LOAD, null);
        // Stored before bindAd so the interaction listener is attached before callers learn the ad
        // is loaded.
        data = result;
        bindAd(data);
        unit.notifyLoaded();
    }

    /**
     * Only the first ad of the list is kept and bound, and later entries are dropped. A null or
     * empty list ends in a 202 load failure, which, unlike onError, is not passed to
     * reportFailure.
     */
    public void onLoadResults(List<T> results) {
        logger.logInfoQuietly("onKsLoadResult: " + results);
        // LOAD is reported for every list callback, including empty ones.
        unit.reportEvent(AdEvent.LOAD, null);
        if (results != null && results.size() > 0) {
            data = results.get(0);
            bindAd(data);
            unit.notifyLoaded();
        } else {
            final AdError error = new AdError(
                    202, "Source not found", null, null);
            unit.notifyLoadFailed(error);
        }
    }

    private void postNotInitializedError() {
        final AdError error = new AdError(
                1, "Not initialed", null, null);
        unit.notifyLoadFailed(error);
    }

    private void postInvalidPosIdError() {
        final AdError error = new AdError(
                5, "Invalid posId", null, null);
        unit.notifyLoadFailed(error);
    }

    // Called with a freshly loaded ad, before it is displayed
    public abstract void bindAd(T ad);

    /**
     * With no loaded ad this only logs, and no show-failed notification is sent.
     */
    public void show() {
        logger.logInfoQuietly("onShow: " + unit.getPlatformInfo().getPositionId());
        if (data != null) {
            displayAd(data);
        }
    }

    public void onShowError(int code, String message) {
        final AdError error = new AdError(
                201, message,
                String.valueOf(code), message);
        logger.logInfoQuietly("onKsShowError: " + error);
        unit.notifyShowFailed(error);
    }

    // Displays the loaded ad
    public abstract void displayAd(T adData);

    public void destroy() {
        logger.logInfoQuietly("onDestroy: " + unit.getPlatformInfo().getPositionId());
        if (data != null) {
            releaseAd(data);
            data = null;
        }
    }

    /**
     * Hook that load() and destroy() call with the ad they discard; the default does nothing.
     */
    public void releaseAd(T data) {

    }

    public void onClick() {
        logger.logInfoQuietly("onKsClick");
        unit.reportEvent(AdEvent.CLICK, null);
        unit.notifyClicked();
    }

    public void onRewardVerify() {
        logger.logInfoQuietly("onKsRewardVerify");
        unit.notifyVerified();
    }

    /**
     * A close reports CLOSE, then calls notifyClosed and notifyDismissed, in that order.
     */
    public void onClose() {
        logger.logInfoQuietly("onKsClose");
        unit.reportEvent(AdEvent.CLOSE, null);
        unit.notifyClosed();
        unit.notifyDismissed();
    }

    public void onVideoEnd() {
        logger.logInfoQuietly("onKsVideoPlayEnd");
        unit.reportEvent(AdEvent.VIDEO_COMPLETION, null);
    }

    public void onVideoStart() {
        logger.logInfoQuietly("onKsVideoPlayStart");
        unit.reportEvent(AdEvent.VIDEO_START, null);
    }

    public void onShown() {
        logger.logInfoQuietly("onKsShown");
        unit.reportEvent(AdEvent.SHOW, null);
        unit.notifyImpressed();
    }
}

/*
 * Base class for one platform ad inside a slot, tracking its load and show cycle in the flags
 * loading, ready and showing. load and show set those flags and call the subclass hooks startLoad
 * and startShow. The subclass reports results through the notify* methods, which post to
 * AdManager's handler. There the matching handle* method updates the flags and counters and
 * forwards to the AdUnitListener. Each handle* acts only in the phase it belongs to and not after
 * destroy, so late or repeated platform events are dropped.
 */
package com.zenletia.ad.event;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenletia.core.ad.AdError;
import com.zenletia.core.ad.Ad;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

public abstract class AdUnit {
    public Ad platformInfo;
    public AdSlot2 slot;
    /**
     * Up to three [start, end] pairs, with null entries unused; AdManager.applyRules sets them.
     */
    public List<int[]> disableTimes;
    /**
     * A limit of 0 or less means no limit. maxShow counts impressions, maxLoad counts successful
     * loads and maxClick counts clicks.
     */
    public int maxShow = 0;
    public AdUnitListener listener;
    public int loadSort = 0;
    public int maxLoad = 0;
    public int showSort = 0;
    public int maxClick = 0;
    public int width = 0;
    public int height = 0;
    public int loadCount = 0;
    public int impressCount = 0;
    public int clickCount = 0;
    /**
     * Time of the last failed load in ms, or -1 before any load and after a success; canLoad waits
     * 10 s after a failure.
     */
    public long lastLoadTime = -1L;
    public boolean loading = false;
    public boolean showing = false;
    public boolean disliked = false;
    public boolean ready = false;
    public boolean destroyed = false;

    /**
     * platformInfo must already be set, as AdManager.applyRules does, because the platform is read
     * from it.
     */
    public void reportEvent(AdEvent event, Object extra) {
        SdkManager.getInstance().pushLog(event.value, getPlatformInfo().getPlatform(), extra);
    }

    public void reportFailure(AdError error) {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("code", error.getCode());
        extra.put("message", error.getMessage());
        extra.put("raw_code", error.getRawCode());
        extra.put("raw_message", error.getRawMessage());
        reportEvent(AdEvent.FAIL, extra);
    }

    public void setMaxShow(int maxShow) {
        this.maxShow = maxShow;
    }

    public void setPlatformInfo(Ad platformInfo) {
        this.platformInfo = platformInfo;
    }

    public void setListener(AdUnitListener listener) {
        this.listener = listener;
    }

    public void setSlot(AdSlot2 slot) {
        this.slot = slot;
    }

    public void setDisableTimes(List<int[]> disableTimes) {
        this.disableTimes = disableTimes;
    }

    public void setLoadSort(int loadSort) {
        this.loadSort = loadSort;
    }

    public void setMaxLoad(int maxLoad) {
        this.maxLoad = maxLoad;
    }

    public void setShowSort(int showSort) {
        this.showSort = showSort;
    }

    public void setMaxClick(int maxClick) {
        this.maxClick = maxClick;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public abstract void startLoad();

    public abstract void startShow();

    public abstract void release();

    /**
     * Acts only while showing, so a failure reported after dismissal, or a second time, is
     * ignored. Clearing showing lets the unit load again.
     */
    private void handleShowFailed(AdError error) {
        if (!this.destroyed && this.showing) {
            this.showing = false;
            if (this.listener != null) {
                this.listener.onShowFailed(error);
            }
        }
    }

    /**
     * Acts only while loading, so a repeated success is ignored. Resetting lastLoadTime removes
     * the failure backoff, and loadCount is what maxLoad limits.
     */
    private void handleLoaded() {
        if (!this.destroyed && this.loading) {
            this.loading = false;
            this.ready = true;
            this.lastLoadTime = -1;
            this.loadCount++;
            if (this.listener != null) {
                this.listener.onLoaded();
            }
        }
    }

    private void handleDisliked() {
        if (!this.destroyed && this.showing) {
            // Nothing here sets disliked back to false, so once set, canLoad and canShow stay
            // false for this unit.
            this.disliked = true;
            if (this.listener != null) {
                this.listener.onDisliked();
            }
        }
    }

    private void handleVerified() {
        if (!this.destroyed && this.showing) {
            if (this.listener != null) {
                this.listener.onVerified();
            }
        }
    }

    private void handleImpressed() {
        if (!this.destroyed && this.showing) {
            this.impressCount++;
            if (this.listener != null) {
                this.listener.onImpressed();
            }
        }
    }

    private void handleClicked() {
        if (!this.destroyed && this.showing) {
            this.clickCount++;
            if (this.listener != null) {
                this.listener.onClicked();
            }
        }
    }

    private void handleClosed() {
        if (!this.destroyed && this.showing) {
            if (this.listener != null) {
                this.listener.onClosed();
            }
        }
    }

    /**
     * Dismissal or a show failure ends the showing phase. onClosed leaves showing set.
     */
    private void handleDismissed() {
        if (!this.destroyed && this.showing) {
            this.showing = false;
            if (this.listener != null) {
                this.listener.onDismissed();
            }
        }
    }

    /**
     * Records the failure time, so canLoad refuses for the next 10 s.
     */
    private void handleLoadFailed(AdError error) {
        if (!this.destroyed && this.loading) {
            this.loading = false;
            this.ready = false;
            this.lastLoadTime = System.currentTimeMillis();
            if (this.listener != null) {
                this.listener.onLoadFailed(error);
            }
        }
    }

    /**
     * loading is set before startLoad, so a result that comes back through notify* finds the unit
     * in the loading phase. This method does not check canLoad; AdSlot2.loadNext checks it first.
     */
    public void load() {
        if (!this.isLoading()) {
            this.loading = true;
            if (this.listener != null) {
                this.listener.onLoadStart();
            }
            startLoad();
        }
    }

    /**
     * ready is cleared when the show starts, so after dismissal the unit passes canLoad again and
     * the slot can reload it.
     */
    public void show() {
        if (this.isReady() && !this.isShowing()) {
            this.showing = true;
            this.ready = false;
            if (this.listener != null) {
                this.listener.onShowStart();
            }
            startShow();
        }
    }

    /**
     * Clears every phase flag before release, so platform events still waiting in the handler are
     * dropped by the destroyed checks.
     */
    public void destroy() {
        if (!this.destroyed) {
            this.destroyed = true;
            this.ready = false;
            this.showing = false;
            this.loading = false;
            release();
        }
    }

    /**
     * Converts the width from px through SdkManager, or returns 0 when no width is set.
     */
    public float getWidthDp() {
        if (this.getWidth() > 0) {
            return SdkManager.getInstance().pxToDp(this.getWidth());
        }
        return 0;
    }

    public float getHeightDp() {
        if (this.getHeight() > 0) {
            return SdkManager.getInstance().pxToDp(this.getHeight());
        }
        return 0;
    }

    public boolean canLoad() {
        // Example: after a failure at time t, loading stays blocked until more than 10,000 ms have
        // passed. A unit that is loading, ready, showing or disliked cannot load, and reaching
        // maxClick also blocks loading.
        return (this.lastLoadTime < 0 || System.currentTimeMillis() - this.lastLoadTime > 1000 * 10) &&
                !this.isDisliked() && !this.isLoading() && !this.isReady() && !this.isShowing() &&
                (this.getMaxLoad() <= 0 || this.getLoadCount() < this.getMaxLoad()) &&
                (this.getMaxClick() <= 0 || this.getClickCount() < this.getMaxClick()) &&
                isNotInDisableTime();
    }

    public boolean canShow() {
        // Only impressions count toward maxShow, so a show that fails before its impression does
        // not use up the limit.
        return !this.isDisliked() && this.isReady() && !this.isShowing()
                && (this.getMaxShow() <= 0 || this.getImpressCount() < this.getMaxShow()) &&
                (this.getMaxClick() <= 0 || this.getClickCount() < this.getMaxClick()) &&
                isNotInDisableTime();
    }

    // false while the current time of day falls inside one of the configured disabled ranges
    public boolean isNotInDisableTime() {
        if (disableTimes != null) {
            int current = TimeUtils.currentSecondOfDay();
            for (int[] timeInt : disableTimes) {
                if (timeInt == null) {
                    continue;
                }
                // Both bounds are inclusive, compared with TimeUtils.currentSecondOfDay.
                if (current >= timeInt[0] && current <= timeInt[1]) {
                    return false;
                }
            }
        }
        return true;
    }

    public AdSlot2 getSlot() {
        return slot;
    }

    public Activity getActivity() {
        // slot is set in AdSlot2.setupUnits; before that, these accessors throw a
        // NullPointerException.
        return slot.getActivity();
    }

    public ViewGroup getContainer() {
        return slot.getContainer();
    }

    public Ad getPlatformInfo() {
        return platformInfo;
    }

    public int getMaxShow() {
        return maxShow;
    }

    public int getLoadSort() {
        return loadSort;
    }

    public int getMaxLoad() {
        return maxLoad;
    }

    public int getShowSort() {
        return showSort;
    }

    public int getMaxClick() {
        return maxClick;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isDisliked() {
        return disliked;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getImpressCount() {
        return impressCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void notifyLoadFailed(final AdError error) {
        // Platform callbacks may come from any thread. Posting runs each handle* on the handler's
        // thread, so flag updates and slot callbacks all happen on one thread. The handler exists
        // only after AdManager.init.
        AdManager.getInstance().getMainHandler().post(() -> handleLoadFailed(error));
    }

    public void notifyShowFailed(final AdError error) {
        AdManager.getInstance().getMainHandler().post(() -> handleShowFailed(error));
    }

    public void notifyLoaded() {
        AdManager.getInstance().getMainHandler().post(() -> handleLoaded());
    }

    public void notifyClicked() {
        AdManager.getInstance().getMainHandler().post(() -> handleClicked());
    }

    public void notifyImpressed() {
        AdManager.getInstance().getMainHandler().post(() -> handleImpressed());
    }

    public void notifyVerified() {
        AdManager.getInstance().getMainHandler().post(() -> handleVerified());
    }

    public void notifyDisliked() {
        AdManager.getInstance().getMainHandler().post(() -> handleDisliked());
    }

    public void notifyClosed() {
        AdManager.getInstance().getMainHandler().post(() -> handleClosed());
    }

    public void notifyDismissed() {
        AdManager.getInstance().getMainHandler().post(() -> handleDismissed());
    }

}

/*
 * Drives one ad placement. The first load fetches the ad group, deferred until AdManager.init,
 * then builds the units and starts loading the highest-priority loadable ones. Unit callbacks then
 * re-sort the show queue, chain further loads and recompute the slot's loading and visible flags.
 * The slot is visible when the head of the show queue can show; turning visible fires
 * onAdAvailable and runs a show requested earlier through requestShow. show plays the head unit
 * only when the group's interval and level rules allow it, and after destroy no unit event reaches
 * a listener.
 */
package com.zenletia.ad.event;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenletia.core.ad.AdError;
import com.zenletia.core.ad.DislikeListener;
import com.zenletia.ads.api.SizeListener;
import com.zenletia.core.ad.AdShowListener;
import com.zenletia.core.ad.AdLoadListener;
import com.zenletia.core.ad.RewardedListener;
import com.zenletia.ads.util.ResultCallback;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;
import com.zenletia.ads.util.TimeUtils;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSlot2 {

    public final Activity activity;
    public final ViewGroup container;
    public final String groupName;
    public final TaggedLogger logger = new TaggedLogger("ads");
    public AdType type = AdType.INTERSTITIAL;
    public boolean destroyed = false;
    /**
     * True from load until no unit is loading. setLoading fires onAdLoadStart or onAdLoadEnd only
     * when the value changes.
     */
    public boolean loading = false;
    /**
     * Follows canShow after each refreshShowQueue; setVisible acts only on the change from false
     * to true.
     */
    public boolean visible = false;
    /**
     * Set by requestShow. It is consumed the first time the slot turns visible, or at once when
     * the slot is visible already.
     */
    public boolean pendingShow = false;
    public boolean autoLoad = true;
    public AdGroup adGroup;
    /**
     * Null until setupUnits runs after the group query succeeds. loadNext, refreshShowQueue and
     * updateLoadingState assume these lists are set.
     */
    public List<AdUnit> units;
    /**
     * Both queues hold the same units as units and are re-sorted in place. loadQueue is ordered by
     * loadability and loadSort, showQueue by showability and showSort.
     */
    public List<AdUnit> loadQueue;
    public List<AdUnit> showQueue;
    /**
     * -1 means not set yet. setupUnits replaces each value with the first unit's size and widens
     * the range from there.
     */
    public float minWidth = -1;
    public float minHeight = -1;
    public float maxWidth = -1;
    public float maxHeight = -1;
    public AdLoadListener loadListener;
    public AdShowListener showListener;
    public SizeListener sizeListener;
    public int retryCount = 0;
    public int timeoutMillis = 3000;
    public boolean reloadOnClose = false;
    public boolean preloadEnabled = false;
    /**
     * From the group rule showPartTime, in seconds; 0 or less turns the interval gate off.
     */
    public int intervalSeconds = 0;
    /**
     * Set when a unit is dismissed. 0 means nothing has been shown yet, which passes the interval
     * gate.
     */
    public long lastShowMillis = 0;
    /**
     * From the group rule showPartLevel; 0 or less turns the level gate off.
     */
    public int partLevel = 0;
    /**
     * SdkManager status minus one, taken at dismissal; isLevelAllowed measures the current status
     * against it.
     */
    public int levelAtShow = 0;
    public boolean miniWindowEnabled = true;
    /**
     * In ms; the banner units clamp it to their platform's range.
     */
    public int refreshInterval = 30000;

    public AdSlot2(Activity activity, ViewGroup container, String groupName) {
        this.activity = activity;
        this.container = container;
        this.groupName = groupName;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public void setAutoLoad(boolean value) {
        autoLoad = value;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setShowListener(AdShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Both paths trigger a load. requestShow also shows a showable unit at once, or as soon as one
     * becomes showable.
     */
    public void cancelPendingShow() {
        pendingShow = false;
        this.load();
    }

    public void requestShow() {
        pendingShow = true;
        this.load();
        // A slot that is visible already makes no visibility transition, so it shows here.
        if (visible) {
            pendingShow = false;
            this.show();
        }
    }

    /**
     * A second call is blocked while loading. The first call queues fetchAdGroups until AdManager
     * is initialized; later calls load from the existing queue. onAdLoadStart is sent here
     * directly, and updateLoadingState then sends onAdLoadEnd at once if no unit actually started
     * loading.
     */
    public final void load() {
        if (!destroyed && !loading) {
            loading = true;
            if (this.loadListener != null) {
                this.loadListener.onAdLoadStart();
            }
            if (adGroup == null) {
                AdManager.getInstance().postWhenReady(this::fetchAdGroups);
            } else {
                loadNext(true);
                updateLoadingState();
            }
        }
    }

    // loads every loadable unit that shares the highest load priority
    public final void loadNext(boolean includeManual) {
        // includeManual is true for explicit loads. Unit callbacks pass false, so chained loads
        // happen only while autoLoad is set.
        if (loadQueue.size() > 0 && (includeManual || autoLoad)) {
            // Puts loadable units first, then higher loadSort first. Example: A(loadable, 2),
            // B(loadable, 2), C(loadable, 1) and D(not loadable, 5) sort to A, B, C, D.
            Collections.sort(loadQueue, (u1, u2) -> {
                int f1 = u1.canLoad() ? 0 : 1;
                int f2 = u2.canLoad() ? 0 : 1;
                if (f1 == f2) {
                    return Integer.compare(u2.getLoadSort(), u1.getLoadSort());
                } else {
                    return f1 - f2;
                }
            });
            AdUnit u = loadQueue.get(0);
            // If the head cannot load, no unit can, because the sort put loadable units first.
            if (u.canLoad()) {
                int level = u.getLoadSort();
                // Loads the run of loadable units at the head's priority and stops at the first
                // unit that differs. In the example A and B load, while C waits for a later call.
                for (AdUnit u2 : loadQueue) {
                    if (u2.getLoadSort() == level && u2.canLoad()) {
                        u2.load();
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public final void fetchAdGroups() {
        // The query answers synchronously, so these callbacks run inside this call. They check
        // destroyed because a task queued before init can run after destroy.
        AdManager.getInstance().queryAdGroups(type, groupName, new ResultCallback<List<AdGroup>>() {
            @Override
            public void onError(int code, String message, Throwable e) {
                if (destroyed) {
                    return;
                }
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(null, new AdError(code, message, null, null));
                }
                // loading is cleared directly, so onAdLoadEnd is sent here by hand.
                AdSlot2.this.loading = false;
                if (loadListener != null) {
                    loadListener.onAdLoadEnd();
                }
            }

            @Override
            public void onSuccess(List<AdGroup> result) {
                if (destroyed) {
                    return;
                }
                // queryAdGroups reports success only with a non-empty list, so the slot takes the
                // first matching group in config order.
                adGroup = result.get(0);
                setupUnits();
                loadNext(true);
                updateLoadingState();
            }
        });
    }

    public final void setupUnits() {
        // Uses the same "key:value" parsing as AdManager.applyRules, but these keys set the slot's
        // show gates rather than unit settings.
        if (adGroup.getRules() != null && adGroup.getRules().size() > 0) {
            for (String rule : adGroup.getRules()) {
                if (TextUtils.isEmpty(rule)) {
                    continue;
                }
                int index = rule.indexOf(':');
                if (index > 0) {
                    String key = rule.substring(0, index);
                    String value = "";
                    if (index < rule.length()) {
                        value = rule.substring(index + 1);
                    }

                    switch (key) {
                        case "showPartTime": {
                            intervalSeconds = TimeUtils.parseIntOrDefault(value, 0);
                            break;
                        }
                        case "showPartLevel": {
                            partLevel = TimeUtils.parseIntOrDefault(value, 0);
                            break;
                        }
                        default: {
                            logger.logWarning("UnsupportedRule: " + rule);
                        }
                    }
                }

            }
        }
        // The two queues are separate lists over the same units, so each can be re-sorted without
        // reordering units or each other.
        units = AdManager.getInstance().createUnits(adGroup);
        loadQueue = new ArrayList<>(units);
        showQueue = new ArrayList<>(units);
        // Collects the size range across units in dp. Example: units of 320x50 and 300x250 give a
        // minimum of 300x50 and a maximum of 320x250. A unit reporting 0 pulls the minimum down to
        // 0.
        for (AdUnit u : units) {
            float w = u.getWidthDp();
            float h = u.getHeightDp();
            if (minWidth < 0 || w < minWidth) {
                minWidth = w;
            }
            if (minHeight < 0 || h < minHeight) {
                minHeight = h;
            }
            if (maxWidth < 0 || w > maxWidth) {
                maxWidth = w;
            }
            if (maxHeight < 0 || h > maxHeight) {
                maxHeight = h;
            }

            u.setSlot(this);
            // Each listener captures its own unit u, so every event reports that unit's platform
            // info.
            u.setListener(new AdUnitListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoaded() {
                    if (destroyed) {
                        return;
                    }
                    if (loadListener != null) {
                        loadListener.onAdLoadSuccess(u.getPlatformInfo());
                    }
                    // A load result changes both what can show and what can load. So the show
                    // queue is re-sorted first, which may turn the slot visible, and only then do
                    // the next loads start and the loading flag get recomputed.
                    refreshShowQueue();
                    loadNext(false);
                    updateLoadingState();
                }

                @Override
                public void onLoadFailed(AdError error) {
                    if (destroyed) {
                        return;
                    }
                    if (loadListener != null) {
                        loadListener.onAdLoadFailed(u.getPlatformInfo(), error);
                    }
                    refreshShowQueue();
                    loadNext(false);
                    updateLoadingState();
                }

                @Override
                public void onShowStart() {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null) {
                        showListener.onAdShowStart(u.getPlatformInfo());
                    }
                    // The unit that is showing can no longer show. Re-sorting may move another
                    // unit to the head or turn the slot invisible.
                    refreshShowQueue();
                }

                @Override
                public void onImpressed() {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null) {
                        showListener.onAdShow(u.getPlatformInfo());
                    }
                }

                @Override
                public void onClosed() {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null) {
                        showListener.onAdClose(u.getPlatformInfo());
                    }
                }

                @Override
                public void onDismissed() {
                    if (destroyed) {
                        return;
                    }
                    // These two values feed isIntervalPassed and isLevelAllowed, so the gate for
                    // the next show counts from the end of this one.
                    lastShowMillis = System.currentTimeMillis();
                    levelAtShow = SdkManager.getInstance().getStatus() - 1;
                    if (showListener != null) {
                        showListener.onAdShowEnd(u.getPlatformInfo());
                    }
                    refreshShowQueue();
                    // The dismissed unit is now neither ready nor showing, so it can load again if
                    // its limits allow.
                    loadNext(false);
                }

                @Override
                public void onShowFailed(AdError error) {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null) {
                        showListener.onAdError(u.getPlatformInfo(), error);
                        // A failed show is also reported as ended, so callers always get
                        // onAdShowEnd once a show has started. It does not set lastShowMillis.
                        showListener.onAdShowEnd(u.getPlatformInfo());
                    }
                    refreshShowQueue();
                    loadNext(false);
                }

                @Override
                public void onClicked() {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null) {
                        showListener.onAdClick(u.getPlatformInfo());
                    }
                }

                @Override
                public void onVerified() {
                    if (destroyed) {
                        return;
                    }
                    // Reward events reach only a show listener that also implements
                    // RewardedListener; other listeners get nothing.
                    if (showListener != null && showListener instanceof RewardedListener) {
                        ((RewardedListener) showListener).onAdRewarded(u.getPlatformInfo());
                    }
                }

                @Override
                public void onDisliked() {
                    if (destroyed) {
                        return;
                    }
                    if (showListener != null && showListener instanceof DislikeListener) {
                        ((DislikeListener) showListener).onDisliked();
                    }
                }
            });
        }
        if (sizeListener != null) {
            sizeListener.onSizeChanged(container, minWidth, maxWidth, minHeight, maxHeight);
        }
    }

    public final void refreshShowQueue() {
        if (showQueue.size() > 0) {
            // Puts showable units first, then higher showSort first, so show always takes the unit
            // at index 0.
            Collections.sort(showQueue, (u1, u2) -> {
                int f1 = u1.canShow() ? 0 : 1;
                int f2 = u2.canShow() ? 0 : 1;
                if (f1 == f2) {
                    return Integer.compare(u2.getShowSort(), u1.getShowSort());
                } else {
                    return f1 - f2;
                }
            });
        }
        // canShow checks only the head, which after this sort can show whenever any unit can.
        setVisible(canShow());
    }

    public final void updateLoadingState() {
        // Loading while any unit is loading. This local variable shadows the field, and setLoading
        // compares the result against the field.
        boolean loading = false;
        for (AdUnit u : units) {
            if (u.isLoading()) {
                loading = true;
                break;
            }
        }
        setLoading(loading);
    }

    public void setReloadOnClose(boolean value) {
        reloadOnClose = value;
    }

    public void setPreload(boolean value) {
        preloadEnabled = value;
    }

    /**
     * Example: with partLevel 2, a dismissal at status 5 stores levelAtShow 4. A show is allowed
     * again once status minus 4 exceeds 2, that is at status 7. A status of 0 or less always
     * passes.
     */
    public final boolean isLevelAllowed() {
        int level = SdkManager.getInstance().getStatus();
        if (partLevel <= 0 || level <= 0) {
            return true;
        }
        return level - levelAtShow > partLevel;
    }

    /**
     * Counts whole seconds by integer division. Example: with intervalSeconds 30, 29,999 ms
     * elapsed gives 29, so shows are refused until 30,000 ms have passed.
     */
    public final boolean isIntervalPassed() {
        if (lastShowMillis <= 0 || intervalSeconds <= 0) {
            return true;
        }
        long passed = System.currentTimeMillis() - lastShowMillis;
        return passed / 1000 >= intervalSeconds;
    }

    /**
     * Shows only the head unit. When a unit can show but the interval or level gate refuses, it
     * logs a warning; when nothing can show, it returns silently.
     */
    public void show() {
        if (destroyed) {
            return;
        }
        if (isReady()) {
            showQueue.get(0).show();
        } else {
            if (canShow()) {
                logger.logWarning("Refused show by configure");
            }
        }
    }

    public boolean canShow() {
        return showQueue != null && showQueue.size() > 0 && showQueue.get(0).canShow();
    }

    public boolean isReady() {
        return canShow() && isLevelAllowed() && isIntervalPassed();
    }

    /**
     * Each unit is destroyed once. units is null when the group was never fetched.
     */
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            if (units != null) {
                for (AdUnit u : units) {
                    u.destroy();
                }
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isReloadOnClose() {
        return reloadOnClose;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    /**
     * Read at show time, so a rotation after loading is followed.
     */
    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isMiniWindowEnabled() {
        return miniWindowEnabled;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public final void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            if (this.loadListener != null) {
                if (this.loading) {
                    this.loadListener.onAdLoadStart();
                } else {
                    this.loadListener.onAdLoadEnd();
                }
            }
        }
    }

    /**
     * Only the change from false to true notifies. The pending show is posted, not run inline, so
     * it runs after the current unit callback finishes its re-sort and load chaining. It still
     * passes through show's destroyed, interval and level checks.
     */
    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (this.visible && this.loadListener != null) {
                this.loadListener.onAdAvailable();
            }
            if (this.visible && this.pendingShow) {
                this.pendingShow = false;
                AdManager.getInstance().getMainHandler().postDelayed(this::show, 2);
            }
        }
    }

}

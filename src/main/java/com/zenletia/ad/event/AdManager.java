/*
 * Coordinates ad loading for the whole process through one shared instance. init creates the
 * handler and the factory list, then runs any tasks queued by postWhenReady. queryAdGroups filters
 * the SDK config's ad positions by ad type and group name. createUnits turns each platform entry
 * of a group into an AdUnit through the registered factories and configures it from its rule
 * strings. Slots call these in that order: wait for init, query the groups, then build the units.
 * The handler set up by init carries every unit callback and every delayed show.
 */
package com.zenletia.ad.event;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zenletia.core.ad.Ad;
import com.zenletia.ads.util.ResultCallback;
import com.zenletia.ads.util.SdkManager;
import com.zenletia.ads.util.TaggedLogger;
import com.zenletia.ads.util.TimeUtils;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.Config;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告控制类
 * <p>
 * 广告总控制，提供广告初始化，获取配置，创建广告单元功能。
 */
public final class AdManager {

    public interface ActivityListener {
        void onActivity(Activity activity);
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile AdManager instance;

    public final TaggedLogger log = new TaggedLogger("ads");
    /**
     * Copy-on-write, so a listener may register or unregister during dispatchActivity without
     * disturbing the loop, which walks a snapshot.
     */
    public final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<ActivityListener>();
    /**
     * Tasks queued by postWhenReady before init; init runs them once, in queue order, and then
     * empties the list.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public boolean initialized = false;
    public Handler mainHandler;
    public List<AdUnitFactory> factories;

    /**
     * The unsynchronized check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void addActivityListener(ActivityListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        activityListeners.remove(listener);
    }

    public void dispatchActivity(Activity activity) {
        for (ActivityListener listener : activityListeners) {
            listener.onActivity(activity);
        }
    }

    /**
     * Calling this again does nothing. The flag is set before the pending tasks run, so a task
     * that calls postWhenReady runs at once instead of being added to the list being iterated.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // new Handler() binds to the Looper of the calling thread. So every notify* callback in
        // AdUnit and the delayed show in AdSlot2 run on the thread that called init, and that
        // thread must have a Looper.
        mainHandler = new Handler();
        factories = new ArrayList<>();
        for (Runnable r : pendingTasks) {
            r.run();
        }
        pendingTasks.clear();
    }

    /**
     * Before init the task waits in pendingTasks. After init it runs synchronously on the caller's
     * thread, not through the handler.
     */
    public void postWhenReady(Runnable task) {
        if (initialized) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Answers synchronously through the callback. It reports code 1 before init, 6 when there is
     * no SDK config and 3 when no group matches. Otherwise it returns every matching group in
     * config order.
     */
    public void queryAdGroups(AdType adType, String groupName, ResultCallback<List<AdGroup>> callback) {
        if (!initialized) {
            callback.onError(1, "Not initialed", null);
            return;
        }

        Config config = SdkManager.getInstance().getConfig();
        if (config == null) {
            callback.onError(6, "Sdk not active", null);
            return;
        }
        List<AdGroup> groups = new ArrayList<>();

        // Maps the ad type to the plat_key string used in the config. A type with no case throws
        // instead of reporting through the callback.
        String platKey = null;
        switch (adType) {
            case SPLASH:
                platKey = "splash";
                break;
            case BANNER:
                platKey = "banner";
                break;
            case INTERSTITIAL:
                platKey = "inter";
                break;
            case REWARD:
                platKey = "reward";
                break;
            default:
                throw new IllegalArgumentException("Unsupported ad type");
        }
        if (config.getAd_pos_list() != null) {
            for (AdGroup group : config.getAd_pos_list()) {
                if (TextUtils.equals(platKey, group.getPlat_key())) {
                    // A null or empty groupName accepts every group of the type; otherwise
                    // ad_group must match exactly. Example: BANNER with groupName "" returns every
                    // group whose plat_key is "banner".
                    if (TextUtils.isEmpty(groupName) || TextUtils.equals(group.getAd_group(), groupName)) {
                        groups.add(group);
                    }
                }
            }
        }
        if (groups.isEmpty()) {
            log.logErrorQuietly("AdGroupNotFound: " + platKey + ", " + groupName, null);
            callback.onError(3, "Not configure", null);
        } else {
            callback.onSuccess(groups);
        }
    }

    /**
     * factories is created in init, so this must be called after init. Registration order decides
     * which factory wins in createUnits.
     */
    public void addFactory(AdUnitFactory factory) {
        factories.add(factory);
    }

    /**
     * For each PlatAd, in list order, the first factory that returns a non-null unit wins, and
     * that unit gets its rules. An entry that no factory accepts is dropped, so the result can be
     * shorter than plat_post_list, or empty.
     */
    public List<AdUnit> createUnits(AdGroup adGroup) {
        List<AdUnit> units = new ArrayList<>();
        if (adGroup.getPlat_post_list() != null) {
            for (PlatAd innerAdInfo : adGroup.getPlat_post_list()) {
                AdUnit unit = null;
                for (AdUnitFactory factory : factories) {
                    unit = factory.createUnit(adGroup, innerAdInfo);
                    if (unit != null) {
                        applyRules(unit, innerAdInfo);
                        units.add(unit);
                        break;
                    }
                }
            }
        }
        return units;
    }

    /**
     * Rules are "key:value" strings. A rule with no colon, or with the colon at position 0, is
     * skipped without a warning; an unknown key logs one. When a key repeats, the later rule
     * overwrites the earlier one.
     */
    public final void applyRules(AdUnit unit, PlatAd innerAdInfo) {
        unit.setPlatformInfo(new Ad(innerAdInfo.getAd_platform(), innerAdInfo.getAd_type(), innerAdInfo.getPos_id()));
        // Three fixed slots for disableTime1 to disableTime3. Slots that are not set stay null,
        // and isNotInDisableTime skips them. Example: a lone disableTime2 rule gives [null, range,
        // null].
        List<int[]> disableTimes = new ArrayList<int[]>(3);
        Collections.addAll(disableTimes, null, null, null);
        if (innerAdInfo.getRules() != null) {
            for (String rule : innerAdInfo.getRules()) {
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
                        case "loadSort": {
                            unit.setLoadSort(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "showSort": {
                            unit.setShowSort(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "maxLoad": {
                            unit.setMaxLoad(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "maxShow": {
                            unit.setMaxShow(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "maxClick": {
                            unit.setMaxClick(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "disableTime1": {
                            disableTimes.set(0, TimeUtils.parseTimeRange(value));
                            break;
                        }
                        case "disableTime2": {
                            disableTimes.set(1, TimeUtils.parseTimeRange(value));
                            break;
                        }
                        case "disableTime3": {
                            disableTimes.set(2, TimeUtils.parseTimeRange(value));
                            break;
                        }
                        case "width": {
                            unit.setWidth(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        case "height": {
                            unit.setHeight(TimeUtils.parseIntOrDefault(value, 0));
                            break;
                        }
                        default: {
                            log.logWarning("UnsupportedRule: " + rule);
                        }
                    }
                }
            }
        }
        unit.setDisableTimes(disableTimes);
    }


    // picks a display height from the aspect ratio and scales the width to match
    public float[] computeSize(int width, int height) {
        float w = 300;
        float h = 50;
        // Example: 640x100 gives ratio 6.4, so h is 50 and w is 320. 600x200 gives ratio 3, so h
        // is 200 and w is 600. 300x300 gives ratio 1, so h is 400 and w is 400. A zero or negative
        // side keeps the 300x50 default.
        if (width > 0 && height > 0) {
            float ratio = width / (float) height;
            if (ratio >= 5) {
                h = 50;
            } else if (ratio >= 2.5f) {
                h = 200;
            } else {
                h = 400;
            }
            w = h * ratio;
        }
        return new float[]{w, h};
    }

    /**
     * Null until init runs.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }


}

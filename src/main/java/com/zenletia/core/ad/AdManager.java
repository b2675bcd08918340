package com.zenletia.core.ad;

import android.app.Activity;

import com.zenletia.ad.event.AdSlot2;
import com.zenletia.ad.event.AdType;
import com.zenletia.ads.util.ResultCallback;
import com.zenletia.ads.util.TaggedLogger;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * The app's entry to the ads: one slot per configured group of a type, and the activity hand-off.
 */
public final class AdManager {

    private static final TaggedLogger logger = new TaggedLogger("ads");

    /**
     * Delivers one InterstitialAd per configured "inter" group, keyed by its ad_group, once the
     * ads module is ready. Nothing is delivered when the groups can't be had.
     */
    public static void loadInterstitialAds(Activity activity, Consumer<Map<String, InterstitialAd>> consumer) {
        loadAds(activity, AdType.INTERSTITIAL, InterstitialAd::new, consumer);
    }

    /**
     * Same as loadInterstitialAds, for the "reward" groups.
     */
    public static void loadRewardAds(Activity activity, Consumer<Map<String, RewardedAd>> consumer) {
        loadAds(activity, AdType.REWARD, RewardedAd::new, consumer);
    }

    /**
     * Hands the activity to the listeners of the ads module (the Kuaishou splash mini window).
     */
    public static void attach(Activity activity) {
        com.zenletia.ad.event.AdManager.getInstance().dispatchActivity(activity);
    }

    private static <T extends AdSlot2> void loadAds(Activity activity, AdType type,
            BiFunction<Activity, String, T> create, Consumer<Map<String, T>> consumer) {
        com.zenletia.ad.event.AdManager manager = com.zenletia.ad.event.AdManager.getInstance();
        manager.postWhenReady(() -> manager.queryAdGroups(type, null, new ResultCallback<List<AdGroup>>() {
            @Override
            public void onSuccess(List<AdGroup> groups) {
                Map<String, T> ads = new HashMap<>();
                for (AdGroup group : groups) {
                    ads.put(group.getAd_group(), create.apply(activity, group.getAd_group()));
                }
                consumer.accept(ads);
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                logger.logWarning("loadAds: " + type + ", " + code + ", " + msg);
            }
        }));
    }
}

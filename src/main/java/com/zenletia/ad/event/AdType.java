/*
 * The ad formats a slot can request; queryAdGroups maps each one to a config plat_key.
 */
package com.zenletia.ad.event;

public enum AdType {

    /**
     * 开屏广告
     */
    SPLASH,

    /**
     * 横幅广告
     */
    BANNER,

    /**
     * 插屏广告
     */
    INTERSTITIAL,

    /**
     * 激励广告
     */
    REWARD
}

/*
 * An immutable value of three strings fixed by the constructor; platform and position id have
 * getters, while adType is read only by toString.
 */
package com.zenletia.core.ad;

/**
 * The platform, ad type and position id of one configured ad unit.
 */
public class Ad {

    private final String platform;
    private final String adType;
    private final String positionId;

    public Ad(String platform, String adType, String positionId) {
        this.platform = platform;
        this.adType = adType;
        this.positionId = positionId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPositionId() {
        return positionId;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as the word null.
        return "Ad{platform=" + platform + ", adType=" + adType + ", positionId=" + positionId + "}";
    }
}

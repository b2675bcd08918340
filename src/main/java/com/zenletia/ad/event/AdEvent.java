/*
 * Lists the ad lifecycle events that units report, each tied to a fixed lowercase string key held
 * in value.
 */
package com.zenletia.ad.event;

public enum AdEvent {
    SHOW("ad_show"),
    CLICK("ad_click"),
    CLOSE("ad_close"),
    FAIL("ad_fail"),
    VIDEO_START("ad_video_start"),
    VIDEO_PAUSE("ad_video_pause"),
    VIDEO_COMPLETION("ad_video_completion"),
    LOAD("ad_load")
    ;

    public final String value;

    AdEvent(String value) {
        this.value = value;
    }
}

/*
 * Builds an AdUnit for one config entry, or returns null so the next factory is tried.
 */
package com.zenletia.ad.event;

import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;

public interface AdUnitFactory {

    AdUnit createUnit(AdGroup group, PlatAd innerAdInfo);
}

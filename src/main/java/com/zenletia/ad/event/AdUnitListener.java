/*
 * Callbacks a unit makes as it loads and shows; only the two failure callbacks carry data, an
 * AdError, and the rest are bare signals.
 */
package com.zenletia.ad.event;

import com.zenletia.core.ad.AdError;

/**
 * What an AdUnit reports to its slot.
 */
public interface AdUnitListener {

    void onLoadStart();

    void onLoaded();

    void onLoadFailed(AdError error);

    void onShowStart();

    void onImpressed();

    void onClosed();

    void onDismissed();

    void onShowFailed(AdError error);

    void onClicked();

    void onVerified();

    void onDisliked();
}

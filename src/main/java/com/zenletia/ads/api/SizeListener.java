package com.zenletia.ads.api;

import android.view.ViewGroup;

/**
 * Receives the size bounds, in dp, over all units of a slot.
 */
public interface SizeListener {

    void onSizeChanged(ViewGroup container, float minWidth, float maxWidth, float minHeight, float maxHeight);
}

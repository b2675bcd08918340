/*
 * Reports its size in dp from AdManager.computeSize. The size is computed on the first request and
 * cached, so later setWidth or setHeight calls do not change it.
 */
package com.zenletia.ad.event;

public abstract class SizedAdUnit extends AdUnit {

    public float[] sizeCache;

    @Override
    public float getWidthDp() {
        ensureSize();
        return sizeCache[0];
    }

    @Override
    public float getHeightDp() {
        ensureSize();
        return sizeCache[1];
    }

    public final void ensureSize() {
        if (sizeCache == null) {
            sizeCache = AdManager.getInstance().computeSize(getWidth(), getHeight());
        }
    }

}

// Stand-in for the Kuaishou SDK's KsScene, not the real SDK.
package com.kwad.sdk.api;

/**
 * Keeps only the position id and the mini-window flag, which KsSplashScreenAd reads before showing
 * its mini window.
 */
public class KsScene {
    final long posId;
    volatile boolean needShowMiniWindow;

    KsScene(long posId) {
        this.posId = posId;
    }

    public void needShowMiniWindow(boolean need) {
        this.needShowMiniWindow = need;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}

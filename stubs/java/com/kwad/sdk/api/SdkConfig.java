// Stand-in for the Kuaishou SDK's SdkConfig, not the real SDK. Nothing reads the settings, so the
// builder keeps none of them.
package com.kwad.sdk.api;

public class SdkConfig {
    SdkConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController customController) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}

// Stand-in for the vivo ads SDK's init config; not the real SDK. Nothing reads the settings, so
// the builder keeps none of them.
package com.vivo.mobilead.model;

public class VAdConfig {
    private VAdConfig() {
    }

    public static class Builder {
        public Builder setMediaId(String mediaId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController customController) {
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig();
        }
    }
}

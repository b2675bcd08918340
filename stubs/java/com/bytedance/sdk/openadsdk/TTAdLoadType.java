// Stand-in for the CSJ SDK's TTAdLoadType, not the real SDK.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}

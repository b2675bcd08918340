// Stand-in for the vivo union SDK's init options; not the real SDK. Nothing here waits for the
// privacy agreement, so the option is not kept.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    public void setPassPrivacy(boolean passPrivacy) {
    }
}

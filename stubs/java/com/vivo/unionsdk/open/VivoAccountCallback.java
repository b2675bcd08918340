// Stand-in for the vivo union SDK's account callback; not the real SDK.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openid, String authcode, String userName);

    void onVivoAccountLogout(int retCode);

    void onVivoAccountLoginCancel();
}

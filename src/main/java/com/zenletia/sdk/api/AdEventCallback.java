package com.zenletia.sdk.api;

import com.zenletia.core.facade.account.UserInfo;

/**
 * Passed by AdSdkFacade.login straight to SdkManager.login.
 */
public interface AdEventCallback {

  void onLoginCancel();

  void onFailure(int errorCode, String errorMessage);

  void onLoginSuccess(UserInfo info);

  void onLogout();

}

package com.zenletia.sdk.api;

import com.zenletia.core.facade.account.UserInfo;

/**
 * Passed by AdSdkFacade.login straight to SdkManager.login.
 */
public interface AdEventCallback {

  void onSuccess();

  void onFailure(int errorCode, String errorMessage);

  void onError(UserInfo info);

  void onClose();

}

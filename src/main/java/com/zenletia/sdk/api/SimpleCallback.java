package com.zenletia.sdk.api;

/**
 * Receives the user's answer to the privacy policy dialog.
 */
public interface SimpleCallback {

  void onPrivacyAgreed();

  void onPrivacyDeclined();

}

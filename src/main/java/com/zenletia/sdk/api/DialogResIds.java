/*
 * Holds integer id constants in two nested holder classes; being literals, they do not follow any
 * later regeneration of resource ids.
 */
package com.zenletia.sdk.api;

public final class DialogResIds {

  public static final class PolicyDialogResIds {

    public static final int zenletia_dialog_policy = 2131296454;
    public static final int zenletia_dialog_policy2 = 2131296455;

  }

  public static final class TitcnsdkResIds {

    public static final int titcnsdk_cancel = 2131165920;
    public static final int titcnsdk_close = 2131165921;
    public static final int titcnsdk_ok = 2131165922;
    public static final int titcnsdk_text = 2131165923;

  }

}

/*
 * Turns a string argument into an Integer; empty or null input gives null when nullable and throws
 * otherwise.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class IntArgParser implements ArgParser {
  private final boolean nullable;

  public IntArgParser(boolean nullable) {
    this.nullable = nullable;
  }

  @Override
  public Object parse(NamedSafeFunction function, String arg) {
    if (TextUtils.isEmpty(arg)) {
      if (!nullable) {
        throw new IllegalArgumentException("Nonnull param");
      } else {
        return null;
      }
    }
    // Decimals such as "1.5" and values past 2147483647 throw NumberFormatException.
    return Integer.parseInt(arg);
  }
}

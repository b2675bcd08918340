/*
 * Turns a string argument into a Long; empty or null input gives null when nullable and throws
 * otherwise.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class LongArgParser implements ArgParser {
  private final boolean nullable;

  public LongArgParser(boolean nullable) {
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
    // Decimals such as "3.0" and values outside long range throw NumberFormatException.
    return Long.parseLong(arg);
  }
}

/*
 * Turns a string argument into a Boolean; empty or null input gives null when nullable and throws
 * otherwise.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

public class BooleanArgParser implements ArgParser {
  private final boolean nullable;

  public BooleanArgParser(boolean nullable) {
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
    // True only for "true" in any letter case; other text such as "1" or "yes" gives false, not an
    // error.
    return Boolean.parseBoolean(arg);
  }
}

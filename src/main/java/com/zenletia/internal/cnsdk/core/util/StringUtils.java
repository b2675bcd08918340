/*
 * Reversible text encoding over a substituted Base64 alphabet, plus an MD5 hex helper. A key
 * string from the native library is paired index by index with the standard Base64 alphabet;
 * encode Base64-encodes UTF-8 text and swaps each standard character for the key's, and decode
 * swaps back before Base64-decoding. Both maps are built lazily once and cached, so the native
 * library must be loaded first, which the static block does at class load.
 */
package com.zenletia.internal.cnsdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class StringUtils {

  static {
    // Runs at class initialization so getAKey is bound before any map is built; if loading fails
    // the class fails to initialize.
    System.loadLibrary("titcnsdkcore");
  }

  // Maps characters of the native key alphabet to the standard Base64 alphabet
  public static volatile Map<Character, Character> charMap;
  // Maps the standard Base64 alphabet to the native key alphabet
  public static volatile Map<Character, Character> reverseCharMap;

  private static native String getAKey();

  public static Map<Character, Character> getCharMap() {
    // Double-checked locking: the volatile field is assigned only after the map is complete, so
    // other threads never see a partly filled map.
    if (charMap == null) {
      synchronized (StringUtils.class) {
        if (charMap == null) {
          String aKey = getAKey();
          Map<Character, Character> map = new HashMap<>();
          // Key character i maps to standard character i: index 0 to 'A', index 26 to 'a', index
          // 63 to '/'. A key longer than 64 characters throws on charAt, and a repeated key
          // character keeps its later mapping.
          for (int i = 0; i < aKey.length(); i++) {
            char origin = aKey.charAt(i);
            char newChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
            map.put(origin, newChar);
          }
          charMap = map;
        }
      }
    }
    return charMap;
  }

  public static Map<Character, Character> getReverseCharMap() {
    if (reverseCharMap == null) {
      synchronized (StringUtils.class) {
        if (reverseCharMap == null) {
          String aKey = getAKey();
          Map<Character, Character> map = new HashMap<>();
          for (int i = 0; i < aKey.length(); i++) {
            char origin = aKey.charAt(i);
            char newChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
            // Same pairing inverted, so encode and decode undo each other for characters in the
            // key.
            map.put(newChar, origin);
          }
          reverseCharMap = map;
        }
      }
    }
    return reverseCharMap;
  }

  public static String decode(String encoded) {
    if (encoded != null) {
      // Empty input returns "" without building the maps; null input returns null.
      if (encoded.length() == 0) return "";
      Map<Character, Character> charMap = getCharMap();
      int length = encoded.length();
      final char[] result = new char[length];
      for (int i = 0; i < length; i++) {
        final char originalChar = encoded.charAt(i);
        Character index = charMap.get(originalChar);
        // Characters missing from the key pass through unchanged, so '=' padding survives unless
        // the key itself uses it.
        if (index == null) {
          result[i] = originalChar;
        } else {
          result[i] = index;
        }
      }
      // NO_WRAP matches encode; text that is not valid Base64 after substitution makes
      // Base64.decode throw IllegalArgumentException.
      byte[] decode = Base64.decode(new String(result), Base64.NO_WRAP);
      return new String(decode, StandardCharsets.UTF_8);
    }
    return null;
  }

  public static String encode(String origin) {
    if (origin != null) {
      if (origin.length() == 0) return "";
      // Base64 output is plain ASCII, so casting each byte to char below loses nothing.
      byte[] encode = Base64.encodeToString(origin.getBytes(StandardCharsets.UTF_8),
          Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8);
      final char[] result = new char[encode.length];
      Map<Character, Character> reverseCharMap = getReverseCharMap();
      for (int i = 0; i < encode.length; i++) {
        final char originalChar = (char) encode[i];
        Character index = reverseCharMap.get(originalChar);
        if (index == null) {
          result[i] = originalChar;
        } else {
          result[i] = index;
        }
      }
      return new String(result);
    }
    return null;
  }

  /**
   * Null and empty both hash an empty byte array, so md5(null) equals md5("").
   */
  public static String md5(String val) {
    return md5Hex(TextUtils.isEmpty(val) ? new byte[0] : val.getBytes(StandardCharsets.UTF_8));
  }

  public static String md5Hex(byte[] buffer) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      final byte[] digest = md.digest(buffer);
      final StringBuilder builder = new StringBuilder(32);
      for (byte b : digest) {
        // b & 0xff lifts the signed byte into 0..255 so it prints as two hex digits, e.g. -1
        // becomes "ff"; 16 digest bytes give 32 characters.
        builder.append(String.format("%02x", b & 0xff));
      }
      return builder.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}

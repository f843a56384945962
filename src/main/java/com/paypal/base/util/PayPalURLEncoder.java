package com.paypal.base.util;

import java.io.UnsupportedEncodingException;

/**
 * PayPal URLEncoder is a utility class for handling encoding of parameters
 * passed to its 'encode' operation
 *
 */
public final class PayPalURLEncoder {

  private PayPalURLEncoder() {
  }

  /**
   * Encodes a string for use in a URL. Letters 'a' to 'z', 'A' to 'Z',
   * digits and '_' are kept as they are, a space becomes '+', and every other
   * run of characters is converted to bytes of the target character set and
   * written as '%' followed by two lowercase hex digits per byte.
   *
   * @param source Source string
   * @param targetCharset target string character set
   */
  public static String encode(String source, String targetCharset)
      throws java.io.UnsupportedEncodingException {
    // Both arguments are required; null for either fails at once instead of partway through.
    if (source == null || targetCharset == null) {
      throw new NullPointerException();
    }
    // Sixteen extra characters of headroom, since encoded output is usually longer than the
    // source.
    StringBuffer returnValue = new StringBuffer(source.length() + 16);
    // Start index of the pending run of characters to encode, or -1 when there is none.
    int lastConvert = -1;
    for (int i = 0; i < source.length(); i++) {
      char c = source.charAt(i);
      // Only ASCII letters, digits, space and '_' pass through. '.', '-' and '*' are
      // percent-encoded too.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
          || (c >= '0' && c <= '9') || (" _".indexOf(c) > -1)) {
        // A safe character ends the pending run. The run is encoded as a whole, so a surrogate
        // pair reaches getBytes in one piece.
        if (lastConvert >= 0) {
          convert(source.substring(lastConvert, i), returnValue, targetCharset);
          lastConvert = -1;
        }
        if (c == ' ') {
          c = '+';
        }
        returnValue.append(c);
      } else if (lastConvert < 0) {
        lastConvert = i;
      }
    }
    // Flushes a run that reaches the end of the string, e.g. "a b/é" in UTF-8 gives
    // "a+b%2f%c3%a9".
    if (lastConvert >= 0) {
      convert(source.substring(lastConvert, source.length()), returnValue,
          targetCharset);
    }
    return returnValue.toString();
  }

  static final String DIGITS = "0123456789abcdef";

  private static void convert(String source, StringBuffer results,
      String targetCharset) throws java.io.UnsupportedEncodingException {
    byte[] utf8 = source.getBytes(targetCharset);
    for (int j = 0; j < utf8.length; j++) {
      results.append('%');
      // Masking strips the sign extension of negative bytes: 0xC3 becomes 12, which gives 'c'.
      results.append(DIGITS.charAt((utf8[j] & 0xF0) >> 4));
      results.append(DIGITS.charAt((utf8[j] & 0xF)));
    }
  }

}

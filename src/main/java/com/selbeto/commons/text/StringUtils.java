package com.selbeto.commons.text;

/**
 * String helpers shared by the action handlers.
 */
public class StringUtils {

  /**
   * True when the string holds something other than white space.
   */
  public static boolean hasText(String text) {
    return text != null && !text.isBlank();
  }
}

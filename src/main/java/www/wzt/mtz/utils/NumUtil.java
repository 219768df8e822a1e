/*
 * Shortens counts for display with k and w suffixes.
 */
package www.wzt.mtz.utils;

import java.text.DecimalFormat;

public class NumUtil {
  /**
   * 格式化数量：大于999以k为单位，大于9999以w为单位（保留一位小数），大于9999999返回"1000w+"
   */
  public static String num2String(int num) {
    if (num > 9999999) {
      return "1000w+";
    }
    if (num > 9999) {
      int remainder = num % 1000;
      // Rounds to the nearest thousand first: 12500 becomes 13000, printing "1.3w", while 12499
      // prints "1.2w".
      if (remainder >= 500) {
        num += 1000 - remainder;
      }
      return new DecimalFormat("#.0").format(num / 10000f) + "w";
    }
    if (num > 999) {
      // No pre-rounding here, so 1999 prints "2.0k" through DecimalFormat's own rounding.
      return new DecimalFormat("#.0").format(num / 1000f) + "k";
    }
    return num + "";
  }
}

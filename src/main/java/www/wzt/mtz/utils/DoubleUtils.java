/*
 * Filters out repeated clicks using one static timestamp shared by every caller.
 */
package www.wzt.mtz.utils;

import android.os.SystemClock;

public class DoubleUtils {
  private static final long TIME = 800;
  private static long lastClickTime;

  /**
   * 两次点击间隔小于 TIME 毫秒视为快速重复点击
   */
  public static boolean isFastDoubleClick() {
    long time = SystemClock.elapsedRealtime();
    if (time - lastClickTime < TIME) {
      return true;
    }
    // Only accepted clicks update the timestamp, so rejected taps don't extend the 800 ms window.
    lastClickTime = time;
    return false;
  }
}

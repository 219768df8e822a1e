package www.wzt.mtz.utils;

import www.wzt.mtz.app.App;

/**
 * Desc: 使用举例如下：
 * 写⼀个⼯具类来使⽤合适的单位：
 * {@code float scale = getResources().getDisplayMetrics().density
 * return (int) (dp * scale + 0.5f);
 * }
 * <p>
 * 为什么必须要加0.5f呢?以dp2px函数为例进行说明．
 * 在1.5的pxValue的情况下，((int)(pxValue + 0.5))=2,
 * ((int)pxValue)=1。使用((int)(pxValue + 0.5)更精确一些。
 */

public class DpUtil {
  /**
   * Density is read once when the class loads, so App.instance must already be set, and later
   * density changes are ignored.
   */
  private static  float scale = App.instance.getResources().getDisplayMetrics().density;
  public static int dp2px(int dpVal) {
    return (int) (dpVal * scale + 0.5F);
  }
}

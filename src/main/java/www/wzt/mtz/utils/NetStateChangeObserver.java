/*
 * Callbacks to notify when network connectivity is lost or gained, with the new type.
 */
package www.wzt.mtz.utils;

public interface NetStateChangeObserver {

  /**
   * 网络断开
   */
  void onNetDisconnected();

  /**
   * 网络连接
   */
  void onNetConnected(NetworkType networkType);
}

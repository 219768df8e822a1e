package www.wzt.mtz.utils

/**
 * The kind of network that NetStateChangeObserver.onNetConnected reports.
 */
enum class NetworkType

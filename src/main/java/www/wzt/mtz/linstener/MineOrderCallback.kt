/*
 * A single-method listener that reports the clicked list position to whoever implements it.
 */
package www.wzt.mtz.linstener

/*
我的订单点击回调
 */
interface MineOrderCallback {
    fun onViewClick(position: Int)
}

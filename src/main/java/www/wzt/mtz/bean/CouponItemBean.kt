/*
 * Pairs a response code and message with CouponRowItem rows and a total.
 */
package www.wzt.mtz.bean

data class CouponItemBean(val code: Int,val msg: String,val rows: List<CouponRowItem>,val total: Int)

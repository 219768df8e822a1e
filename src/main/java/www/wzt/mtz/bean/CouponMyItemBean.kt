/*
 * Same response shape as CouponItemBean, but its rows are RowCoupon entries.
 */
package www.wzt.mtz.bean

data class CouponMyItemBean(val code: Int,val msg: String,val rows: List<RowCoupon>,val total: Int)

/*
 * Coupon orders: the rows and a total count. Amounts arrive in different forms: orderAmount is a
 * Double, payPrice a whole number, quota text.
 */
package www.wzt.mtz.bean

data class OrderCouponBean(
    val rows: List<RowsBean> = emptyList(),
    val total: Int = 0
) {
    /**
     * status 1 can be exchanged or refunded.
     */
    data class RowsBean(
        val title: String = "",
        val statusConv: String = "",
        val quota: String = "",
        val createTimeStr: String = "",
        val orderNo: String = "",
        val orderAmount: Double = 0.0,
        val buyNum: Int = 0,
        val status: Int = 0,
        val payPrice: Int = 0
    )
}

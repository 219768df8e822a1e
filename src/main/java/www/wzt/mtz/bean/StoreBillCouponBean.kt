package www.wzt.mtz.bean

data class StoreBillCouponBean(
    val rows: List<RowsBean> = emptyList(),
    val total: Int = 0
) {
    /**
     * A verified coupon; type 1 is a discount coupon, any other a deduction coupon.
     */
    data class RowsBean(
        val avatar: String = "",
        val nickname: String = "",
        val verifyTime: String = "",
        val title: String = "",
        val expireTime: String = "",
        val quota: Double = 0.0,
        val type: Int = 0
    )
}

package www.wzt.mtz.bean

/**
 * type 1 is a discount coupon, any other a deduction coupon; scope 2 limits it to storeTitle.
 */
data class ConfirmCouponBean(
    val type: Int = 0,
    val quota: String = "",
    val price: Double = 0.0,
    val payPrice: Double = 0.0,
    val title: String = "",
    val scope: Int = 0,
    val storeTitle: String = ""
)

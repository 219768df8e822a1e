package www.wzt.mtz.bean

/**
 * cartIds is comma-joined and empty when the cart is empty.
 */
data class CartAmountBean(
    val cartIds: String = "",
    val tip: String = "",
    val orderAmount: String = "",
    val discountAmount: String = "",
    val productAmount: String = "",
    val voucherAmount: Double = 0.0
)

package www.wzt.mtz.bean

/**
 * Order preview. Bean (美豆) and balance (余额) figures come in pairs: balance/deductions/meidous
 * and balanceGold/deductionsGold/meidousGold. Amounts read as numbers by the screen arrive as
 * text.
 */
data class ConfirmOrderBean(
    val productList: List<ProductListBean> = emptyList(),
    val title: String = "",
    val buyNum: Int = 0,
    val discountAmount: Double = 0.0,
    val payPrice: String = "",
    val deductions: String = "",
    val productAmount: String = "",
    val mobile: String = "",
    val orderNo: String = "",
    val voucherAmount: Double? = null,
    val balance: String = "",
    val meidous: Int = 0,
    val deductionsGold: String = "",
    val balanceGold: String = "",
    val meidousGold: String = ""
) {
    data class ProductListBean(
        var buyNum: Int? = null,
        var productTitle: String? = null,
        var price: Double? = null,
        var cover: String? = null,
        var productId: String = ""
    )
}

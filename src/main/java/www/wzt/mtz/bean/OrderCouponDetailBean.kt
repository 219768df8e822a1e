package www.wzt.mtz.bean

/**
 * type 1 is a discount coupon; status 1 shows the verification QR code.
 */
data class OrderCouponDetailBean(
    val quota: String = "",
    val statusConv: String = "",
    val createTimeStr: String = "",
    val nickname: String = "",
    val orderNo: String = "",
    val verifyQrCode: String = "",
    val remark: String? = null,
    val payPrice: Double = 0.0,
    val type: Int = 0,
    val status: Int = 0
)

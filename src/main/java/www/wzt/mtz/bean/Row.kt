/*
 * Holds one order record as an immutable value: buyer and store identifiers, price and payment
 * type, status codes, expiry and verification times, and the ordered items as a list of
 * GoodsItemBean.
 */
package www.wzt.mtz.bean

/**
 * Equality, hashCode and copy come from all these properties; refundTime is typed Any, so it
 * accepts any non-null value.
 */
data class Row(
    val avatar: String,
    val buyNum: Int,
    val createTimeStr: String,
    val expireTime: String,
    val expireTimeStamp: Int,
    val id: String,
    val isActivity: Int,
    val isFree: Int,
    val isOnlyBawangMeal: String,
    val isWeekendSale: Int,
    val nickname: String,
    val orderDetails: List<GoodsItemBean>,
    val orderNo: String,
    val payPrice: Double,
    val payType: Int,
    val reason: String,
    val refundTime: Any,
    val status: Int,
    val isShowRefund:Int,
    val statusConv: String,
    val storeId: String,
    val storeTitle: String,
    val userId: String,
    val verificationExpire: String,
    val verifyTime: String,
    val verifyTimeStamp: Long,
    val isSubsidized: Int,
    val isVoucher: Int
)

package www.wzt.mtz.bean

/**
 * 我的优惠券
 */
data class RowCoupon(
    val createTime: String,
    val expireTime: String,
    val intro: String,
    val quota: Double,
    val status: Int,
    val title: String,
    val updateTime: String,
    val userId: String
)

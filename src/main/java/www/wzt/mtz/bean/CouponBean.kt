/*
 * Holds one coupon's data; prices and times are strings, couponTimeShow accepts any type, and only
 * status can change after construction.
 */
package www.wzt.mtz.bean

data class CouponBean(
    val startTime: String,
    val endTime: String,
    val useTimeShow: String,
    val title: String,
    val couponPrice: String,
    val couponTimeShow: Any,
    val duration: Int,
    val id: Int,
    val num: Int,
    val couponType: Int,
    val stock: Int,
    val useMinPrice: String,
    var status: Int,
    val liveId: Int,
    )

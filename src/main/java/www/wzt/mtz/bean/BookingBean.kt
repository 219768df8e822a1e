package www.wzt.mtz.bean

/**
 * Open, not a data class, so that BillOrder.Item can extend it.
 */
open class BookingBean(
    val avatar: String = "",
    val nickname: String = "",
    val reserveTime: String = ""
)

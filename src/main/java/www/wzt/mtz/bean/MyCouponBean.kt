/*
 * Holds a list of rows whose fields, including price, quota and both times, are all strings.
 */
package www.wzt.mtz.bean

/**
 * Data class equality compares the whole rows list.
 */
data class MyCouponBean(
    val rows: List<RowsBean>
) {
    data class RowsBean(
        val id: String,
        val intro: String,
        val isHas: String,
        val orderNo: String,
        val price: String,
        val quota: String,
        val scope: String,
        val title: String,
        val type: String,
        val receiveTime: String,
        val expireTime: String
    )
}

/*
 * Paged response wrapper carrying a status code, message, bargain rows and a total.
 */
package www.wzt.mtz.bean

data class BargainTipsBean(
    val code: Int,
    val msg: String,
    val rows: List<BargainTipsRow>,
    val total: Int
)

/*
 * Pairs a status code and message with item rows and a total count.
 */
package www.wzt.mtz.bean

data class DineAndDashListBean(
    val code: Int,
    val msg: String,
    val rows: List<DineAndDashItem>,
    val total: Int
)

/*
 * Wraps a response: status code, message, Row entries and an integer total.
 */
package www.wzt.mtz.bean

data class OrderGoodsBean(
    val code: Int,
    val msg: String,
    val rows: List<Row>,
    val total: Int
)

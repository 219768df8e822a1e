/*
 * Response wrapper holding a status code, a message, a list of GoodsRow items and a total.
 */
package www.wzt.mtz.bean

data class SupplyChainGoodsBean(
    val code: Int,
    val msg: String,
    val rows: List<GoodsRow>,
    val total: Int
)

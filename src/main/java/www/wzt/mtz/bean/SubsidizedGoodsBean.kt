/*
 * Wraps a status code, message, subsidy rows and an integer total.
 */
package www.wzt.mtz.bean

data class SubsidizedGoodsBean(
    val code: Int,
    val msg: String,
    val rows: List<SubsidyRow>,
    val total: Int
)

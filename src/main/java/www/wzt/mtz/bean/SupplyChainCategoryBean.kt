/*
 * Response wrapper holding a status code, a message, the category rows and a total.
 */
package www.wzt.mtz.bean

data class SupplyChainCategoryBean(
    val code: Int,
    val msg: String,
    val rows: List<SupplyChainCategoryRow>,
    val total: Int
)

/*
 * Response wrapper carrying a status code, a message, order rows and a total count.
 */
package www.wzt.mtz.bean

data class SupplyChainOrderListBean(
    val code: Int,
    val msg: String,
    val rows: List<SupplyChainOrderRow>,
    val total: Int
)

/*
 * Paged response wrapper carrying a status code, message, bill item rows and a total.
 */
package www.wzt.mtz.bean

data class BillDetailBean(
    val code: Int,
    val msg: String,
    val rows: List<BillIitem>,
    val total: Int
)

/*
 * Holds a status code, message, list of ShoppingCarRow entries and total.
 */
package www.wzt.mtz.bean

data class SupplyShoppingCartBean(
    val code: Int,
    val msg: String,
    val rows: List<ShoppingCarRow>,
    val total: Int
)

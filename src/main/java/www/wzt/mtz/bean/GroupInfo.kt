/*
 * Holds one nested entry of a GoodsRow; only quantity is mutable.
 */
package www.wzt.mtz.bean

data class GroupInfo (
    val cartonUnits: String,
    val id: Int,
    val productAlias: String,
    val productCode: String,
    val productName: String,
    var quantity: Int,
    val quotationCode: String,
    val tradePrice: Double
)

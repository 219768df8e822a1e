/*
 * Holds one shopping-cart row's product, supplier and price fields as read-only values; only
 * quantity can be reassigned after construction.
 */
package www.wzt.mtz.bean

/**
 * Being a data class, its equals, hashCode, toString and copy use every constructor property,
 * quantity included.
 */
data class ShoppingCarRow(
    val barCode: String,
    val cartonSize: String,
    val cartonUnits: String,
    val cgTagsCode: String,
    val cgTagsName: String,
    val id: Int,
    val pluCode: String,
    val productCode: String,
    val productImg: String,
    val productIntroduction: String,
    val productName: String,
    val productSize: String,
    val productSuttle: Int,
    var quantity: Int,
    val quotationCode: String,
    val remark: String,
    val subTotalPrices: Double,
    val supplierCode: String,
    val supplierName: String,
    val tradePrice: Double,
    val updateBy: String,
    val mtzRetailPrice: Double
)

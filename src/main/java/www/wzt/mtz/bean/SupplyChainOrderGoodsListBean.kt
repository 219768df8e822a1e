/*
 * Holds one goods line's product, carton, supplier and quotation details with quantity, trade
 * price and subtotal; every field is non-null and compared by value.
 */
package www.wzt.mtz.bean

data class SupplyChainOrderGoodsListBean(
 val cartonSize: String,
 val cartonUnits: String,
 val id: Int,
 val poId: Int,
 val productCode: String,
 val productImg: String,
 val productName: String,
 val productSize: String,
 val productSuttle: Int,
 val quantity: Int,
 val quotationCode: String,
 val subTotalPrices: Double,
 val supplierCode: String,
 val supplierName: String,
 val tradePrice: Double,
 val grRemark: String
)

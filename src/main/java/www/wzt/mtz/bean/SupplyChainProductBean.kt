/*
 * Holds one supply-chain product as an immutable value, with codes, carton packing text,
 * descriptions, an Int quantity and a Double trade price.
 */
package www.wzt.mtz.bean

/**
 * Every property is non-null and has no default, so each must be supplied.
 */
data class SupplyChainProductBean(
    val barCode: String,
    val cartonSize: String,
    val cartonUnits: String,
    val cgTagsCode: String,
    val cgTagsName: String,
    val id: Int,
    val parentCode: String,
    val pluCode: String,
    val productCode: String,
    val productImg: String,
    val productIntroduction: String,
    val productName: String,
    val quantity: Int,
    val quotationCode: String,
    val remark: String,
    val tradePrice: Double,
    val updateBy: String
)

/*
 * Holds one product row with pricing, carton and tag fields and nested GroupInfo entries; only
 * quantity and expand may change after construction.
 */
package www.wzt.mtz.bean

/**
 * Data-class equality includes quantity and expand, so editing them changes comparisons.
 */
data class GoodsRow (
    val barCode: String,
    val cartonSize: String,
    val cartonUnits: String,
    val cgTagsCode: String,
    val cgTagsName: String,
    val groupInfo: List<GroupInfo>,
    val id: Int,
    val isGroup: Int,
    val parentCode: String,
    val pluCode: String,
    val productAlias: String,
    val productCode: String,
    val productImg: String,
    val productIntroduction: String,
    val productName: String,
    var quantity: Int,
    val quotationCode: String,
    val remark: String,
    val tradePrice: Double,
    val updateBy: String,
    var expand: Boolean=false
)

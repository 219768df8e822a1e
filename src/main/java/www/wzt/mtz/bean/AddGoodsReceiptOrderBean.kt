package www.wzt.mtz.bean

/**
 * Fields are var, and equals/hashCode follow them; don't mutate while hashed.
 */
data class AddGoodsReceiptOrderBean(
    var dispSubId: Int,
    var grQuantity: Int,
    var grRemark: String
)

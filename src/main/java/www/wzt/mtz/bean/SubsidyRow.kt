/*
 * Holds one subsidized product record whose fields are read-only, apart from a mutable quantity
 * and paid amount.
 */
package www.wzt.mtz.bean

/**
 * num defaults to 1 and amountPaid to 0.0 when not passed in.
 */
data class SubsidyRow(
    val alcoholContent: String,
    val brandName: String,
    val browse: Int,
    val cover: String,
    val detailImages: String,
    val giftAmount: Int,
    val id: Int,
    val intro: String,
    val placeOfOrigin: String,
    val price: Double,
    val sales: Int,
    val sliderImage: String,
    val status: Int,
    val title: String,
    val totalWeight: String,
    val usageInstructions: String,
    var num: Int = 1, //添加单个商品所需数量
    var amountPaid: Double = 0.0 //实际支付费用
)

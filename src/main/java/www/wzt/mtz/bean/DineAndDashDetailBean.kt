package www.wzt.mtz.bean

/**
 *          吃喝玩乐详情
 */
data class DineAndDashDetailBean(
    val address: String,
    val browse: String,
    val cover: String,
    var currentPrice: Double,
    val distance: String,
    var flag: Int,
    val id: Int,
    val intro: String,
    val latitude: String,
    val longitude: String,
    val lowPrice: String,
    val mobile: String,
    val numberCuts: String,
    val openHours: String,
    val originalPrice: String,
    val price: String,
    val sliderImage: String,
    val storeCover: String,
    val storeId: String,
    val storeName: String,
    val storeStatus: String,
    val title: String,
    val usageInstructions: String,
    val verificationExpireDays: Int
)

package www.wzt.mtz.bean

/**
 * latitude and longitude are decimal text and may be missing or "null". starRating is decimal
 * text. sliderImageList defaults to an ArrayList because the store screen casts it to one.
 */
data class ShopDetailBean(
    val title: String = "",
    val cover: String = "",
    val sliderImageList: List<String> = arrayListOf(),
    val latitude: String? = null,
    val longitude: String? = null,
    val mobile: String? = null,
    val distance: String = "",
    val openHours: String = "",
    val address: String = "",
    val intro: String = "",
    val industryTitle: String = "",
    val starRating: String = "",
    val avgConsumption: String = "",
    val classifyList: List<ClassifyListBean> = emptyList()
)

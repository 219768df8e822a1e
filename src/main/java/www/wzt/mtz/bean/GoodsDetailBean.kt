package www.wzt.mtz.bean

/**
 * cartId is null while the goods are not in the cart.
 */
data class GoodsDetailBean(
    val id: String = "",
    val title: String = "",
    val price: Double = 0.0,
    val intro: String = "",
    val sliderImageList: List<String> = emptyList(),
    var buyNum: Int = 0,
    val cartId: String? = null
)

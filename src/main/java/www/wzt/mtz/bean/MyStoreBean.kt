package www.wzt.mtz.bean

/**
 * status 1 is open for business. sliderImageList is replaced by the photo screen's result.
 */
data class MyStoreBean(
    val title: String = "",
    val mobile: String = "",
    val address: String = "",
    val openHours: String = "",
    val createTime: String = "",
    val cover: String = "",
    val status: Int = 0,
    var sliderImageList: ArrayList<String>? = null
)

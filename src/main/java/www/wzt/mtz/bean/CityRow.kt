package www.wzt.mtz.bean

/**
 * latitude and longitude are decimal text.
 */
data class CityRow(
    val name: String = "",
    val latitude: String = "",
    val longitude: String = ""
)

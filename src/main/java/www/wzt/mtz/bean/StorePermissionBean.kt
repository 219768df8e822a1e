package www.wzt.mtz.bean

/**
 * One tile of the store home grid; icon is a drawable or mipmap resource id.
 */
data class StorePermissionBean(
    val title: String = "",
    val icon: Int = 0
)

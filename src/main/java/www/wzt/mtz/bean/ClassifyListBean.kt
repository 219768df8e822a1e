package www.wzt.mtz.bean

/**
 * A store's goods category; isRequired 1 marks the category that must be ordered from.
 */
data class ClassifyListBean(
    val id: String = "",
    val title: String = "",
    val storeId: String = "",
    val sort: Int = 0,
    val createTime: String = "",
    val updateTime: String = "",
    val isRequired: Int = 0
)

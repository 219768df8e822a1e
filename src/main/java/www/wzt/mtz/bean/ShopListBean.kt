package www.wzt.mtz.bean

/**
 * Comes without the HttpResult envelope, so it carries code and msg itself.
 */
data class ShopListBean(
    val code: Int = 0,
    val msg: String = "",
    val data: List<DataDTO> = emptyList()
) {
    data class DataDTO(
        val id: String = "",
        val title: String = ""
    )
}

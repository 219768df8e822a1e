/*
 * Messages as records plus a total count, each with title, content, time and a read status.
 */
package www.wzt.mtz.bean

data class newsListBean(
    val records: List<RecordsDTO> = emptyList(),
    val total: Int = 0
) {
    /**
     * status 0 or below is unread.
     */
    data class RecordsDTO(
        val title: String = "",
        val content: String = "",
        val createTime: String = "",
        val status: Int = 0
    )
}

/*
 * Wraps records, a list of unions with id and name.
 */
package www.wzt.mtz.bean

data class classificationListBean(
    val records: List<RecordsDTO> = emptyList()
) {
    /**
     * A merchant union.
     */
    data class RecordsDTO(
        val id: String = "",
        val name: String = ""
    )
}

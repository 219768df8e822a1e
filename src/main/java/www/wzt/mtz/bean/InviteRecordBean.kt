/*
 * Invite records as rows, each with avatar, nickname and creation time as text.
 */
package www.wzt.mtz.bean

data class InviteRecordBean(
    val rows: List<RowsBean> = emptyList()
) {
    data class RowsBean(
        val avatar: String = "",
        val nickname: String = "",
        val createTime: String = ""
    )
}

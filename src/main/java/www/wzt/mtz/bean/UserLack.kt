/*
 * Holds counts and string ids, with createTime and updateTime typed Any, so they need casts.
 */
package www.wzt.mtz.bean

data class UserLack(
    val count: Int,
    val createTime: Any,
    val id: String,
    val meet: Int,
    val quota: Int,
    val updateTime: Any,
    val voucherId: String
)

/*
 * One immutable bargain row holding user details, two prices, several numeric flags and
 * identifiers, with times stored as strings.
 */
package www.wzt.mtz.bean

data class BargainTipsRow(
    val avatar: String,
    val createTime: String,
    val currentPrice: Double,
    val freePorductId: Int,
    val higglePrice: Double,
    val id: Int,
    val inviteCode: String,
    val isNow: Int,
    val minutes: Int,
    val nickname: String,
    val superiMd: Int,
    val updateTime: String,
    val userId: String
)

/*
 * Immutable record of account and auth strings plus an integer country.
 */
package www.wzt.mtz.bean

data class MineInfoBean(
    val account: String,
    val auth: String,
    val country: Int
)

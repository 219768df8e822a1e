/*
 * Immutable record of card front/back strings, identity account, username, id and status.
 */
package www.wzt.mtz.bean

data class MyAuthBean(
    val cardBack: String,
    val cardFront: String,
    val id: Int,
    val identityAccount: String,
    val username: String,
    val status: Int
)

/*
 * Holds a real name, ID card value, card front and back strings, an integer status and id.
 */
package www.wzt.mtz.bean

data class AuthStatusBean(
    val cardBack: String,
    val cardFront: String,
    val idCard: String,
    val realName: String,
    val status: Int,
    val id: Int
)

/*
 * Immutable pair of a card number and a name, both held as strings.
 */
package www.wzt.mtz.bean

data class CardBean(
    val cardNum: String,
    val name: String
)

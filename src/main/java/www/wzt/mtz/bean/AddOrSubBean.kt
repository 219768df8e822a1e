/*
 * Holds an account balance, an integer status and a shopping price, with both amounts kept as
 * strings.
 */
package www.wzt.mtz.bean

data class AddOrSubBean(
    val accountBalance: String,
    val optStatus: Int,
    val shoppingPrice: String
)

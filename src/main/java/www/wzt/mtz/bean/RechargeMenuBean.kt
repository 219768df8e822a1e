/*
 * One recharge option: amount and giveAmount are whole numbers, price is text.
 */
package www.wzt.mtz.bean

data class RechargeMenuBean(
    val amount: Int = 0,
    val price: String = "",
    val giveAmount: Int = 0
)

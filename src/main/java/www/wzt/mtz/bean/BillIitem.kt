/*
 * One immutable bill entry with beforeMoney and afterMoney amounts, the change as both a number
 * and text, and string timestamps.
 */
package www.wzt.mtz.bean

data class BillIitem(
    val afterMoney: Double,
    val beforeMoney: Double,
    val billType: Int,
    val changeMoney: Double,
    val changeMoneyStr: String,
    val createTime: String,
    val id: String,
    val orderNo: String,
    val sign: String,
    val title: String,
    val type: Int,
    val updateTime: String,
    val userId: String
)

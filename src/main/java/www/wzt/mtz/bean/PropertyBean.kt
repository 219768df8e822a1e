/*
 * Holds account figures; amounts stay strings, only couponTotal is numeric.
 */
package www.wzt.mtz.bean

data class PropertyBean(
    val consumeAmount: String,
    val balance: String,
    val couponTotal: Int,
    val goldBalance: String,
    val goldConsumeAmount: String,
    val myVoucherTotal: String
)

/*
 * Holds one supply chain order record as an immutable Kotlin data class, with no behaviour beyond
 * the generated equality, hashing, copy and string methods.
 */
package www.wzt.mtz.bean

/**
 * Every property is a non-null constructor val, so each of the 28 values must be given when
 * building a row. The prices are Double, except mtzPoTotalPrices and mtzPoGoodsPrices, which are
 * String.
 */
data class SupplyChainOrderRow(
    val balancePay: Double,
    val cashPay: Double,
    val createBy: String,
    val createTime: String,
    val dispaState: Int,
    val id: Int,
    val openId: String,
    val outTradeNo: String,
    val payNo: String,
    val payStatus: Int,
    val payTime: String,
    val poFreightPrices: Double,
    val poGoodsPrices: Double,
    val poNo: String,
    val poState: Int,
    val poTotalPrices: Double,
    val remark: String,
    val storeId: String,
    val storeName: String,
    val takeAddress: String,
    val takeConsignee: String,
    val takeData: String,
    val takePhone: String,
    val takeRemark: String,
    val updateBy: String,
    val updateTime: String,
    val mtzPoTotalPrices:String,
    val mtzPoGoodsPrices:String
)

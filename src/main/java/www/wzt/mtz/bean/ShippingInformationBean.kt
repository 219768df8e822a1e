/*
 * Holds one dispatch record: number, operator, contact, remark, status code and audit times.
 */
package www.wzt.mtz.bean

/**
 * isExpanded and goodsList stay mutable; goodsList defaults to empty when omitted.
 */
data class ShippingInformationBean(
    val createBy: String,
    val createTime: String,
    val dispNo: String,
    val dispOperator: String,
    val dispPhone: String,
    val dispRemark: String,
    val dispStuts: Int,
    val dispTime: String,
    val id: Int,
    val updateBy: String,
    val updateTime: String,
    var isExpanded: Boolean,
    var goodsList: List<SupplyChainOrderGoodsListBean> = emptyList()
)

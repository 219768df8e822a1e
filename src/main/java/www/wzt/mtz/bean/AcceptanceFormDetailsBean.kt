/*
 * Holds an acceptance form's details as read-only values; getSubList carries typed goods entries,
 * while subList and updateTime are typed Any and need casting.
 */
package www.wzt.mtz.bean

data class AcceptanceFormDetailsBean(
    val createBy: String,
    val createTime: String,
    val dispOrderId: Int,
    val dissent: Int,
    val getSubList: List<SupplyChainOrderGoodsListBean>,
    val grImg: String,
    val grNo: String,
    val grOperator: String,
    val grPhone: String,
    val grRemark: String,
    val grTime: String,
    val id: Int,
    val poState: Int,
    val subList: List<Any>,
    val updateBy: String,
    val updateTime: Any
)

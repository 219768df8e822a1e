package www.wzt.mtz.bean

data class StoreBillGoodsBean(
    val rows: List<RowsBean> = emptyList(),
    val total: Int = 0
) {
    /**
     * status 7 is a refund awaiting the store's answer. tableNumber is empty for take-away.
     */
    data class RowsBean(
        val avatar: String = "",
        val nickname: String = "",
        val orderNo: String = "",
        val status: Int = 0,
        val statusConv: String = "",
        val verifyTime: String? = null,
        val refundTime: String? = null,
        val reason: String? = null,
        val tableNumber: String = "",
        val orderDetails: List<GoodsItemBean> = emptyList()
    )
}

/*
 * Holds a list of store records plus an integer total, as plain immutable data with no behavior of
 * its own.
 */
package www.wzt.mtz.bean

data class StoreBean(
    val rows: List<RowsBean>,
    val total: Int
) {
    /**
     * Each row keeps codes, distance, sales, rating and spending as strings, and only status and
     * discountAmount are Int.
     */
    data class RowsBean(
        val address: String,
        val city: String,
        val cityCode: String,
        val cover: String,
        val distance: String,
        val district: String,
        val districtCode: String,
        val id: String,
        val industryTitle: String,
        val province: String,
        val provinceCode: String,
        val status: Int,
        val statusConv: String,
        val title: String,
        val discountAmount: Int,
        val isOnlyBawangMeal: String,
        val sales: String, // 销量
        val starRating: String, // 星级评分
        val avgConsumption: String // 人均消费
    )
}

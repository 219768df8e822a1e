/*
 * Immutable data classes hold a list of location records with a total count, plus a paging wrapper
 * around the same record type.
 */
package www.wzt.mtz.bean

/**
 * The total is stored separately from rows, so it need not equal the size of rows.
 */
data class AvailableBean(
    val rows: List<Record>,
    val total: Int
) {
    /**
     * Paging fields wrap the same Record type: current page, page count, page size and total.
     */
    data class Result(
        val current: Int,
        val orders: List<Any>,
        val pages: Int,
        val records: List<Record>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
    )

    data class Record(
        val address: String,
        val city: String,
        val cityCode: String,
        val count: Int,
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
        val title: String
    )
    /**
     * Has the same fields as Record, minus count.
     */
    data class RowsBean(
        val address: String,
        val city: String,
        val cityCode: String,
        val cover:String,
        val distance: String,
        val district: String,
        val districtCode: String,
        val id: String,
        val industryTitle: String,
        val province: String,
        val provinceCode: String,
        val status: Int,
        val statusConv: String,
        val title: String
    )
}

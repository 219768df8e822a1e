/*
 * Holds one discount's terms, counts and store id; createTime, endTime and updateTime are typed
 * Any, so their actual type is known only at runtime.
 */
package www.wzt.mtz.bean

data class DiscountBean(
    val browse: Int,
    val count: Int,
    val createTime: Any,
    val days: Int,
    val endTime: Any,
    val id: String,
    val intro: String,
    val isRecommend: Int,
    val meet: Int,
    val price: Int,
    val quota: Int,
    val receiveWay: Int,
    val scope: Int,
    val status: Int,
    val storeId: String,
    val title: String,
    val total: Int,
    val type: Int,
    val updateTime: Any
)

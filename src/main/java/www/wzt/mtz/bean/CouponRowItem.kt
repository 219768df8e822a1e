/*
 * Holds one coupon row with its Detail list and a numeric price.
 */
package www.wzt.mtz.bean

/**
 * Only voucherCount can change after construction, and it is 1 when the constructor omits it.
 */
data class CouponRowItem(val createTime: String,val detailList: List<Detail>,val expireDays: Int,
                      val id: String,val intro: String,
                      val price: Double,val sales: Int,val scope: Int,
                      val status: Int,val title: String,
                      val type: Int,val updateTime: String, var voucherCount: Int = 1)

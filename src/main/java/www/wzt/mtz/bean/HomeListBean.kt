package www.wzt.mtz.bean

data class HomeListBean(
    val bannerList:List<BannerBean>,
    val couponList:List<CouponBean>,
    val industryList:List<IndustryBean>,
    val messageList:List<MessageBean>
){

    data class BannerBean(
        val content:String,
        val id:Int,
        val image:String,
        val title:String,
        val video:String,
        val linkUrl: String,//跳转地址
        val delFlag: Int,
        val activityType: Int
    )

    data class CouponBean(
        val id :String,
        val intro :String,
        val isHas :Int,
        val orderNo :String,
        val price :Int,
        val quota :String,
        val scope :Int,
        val title :String,
        val type :Int,
        val receiveTime :String,
        val expireTime :String
    )

    /**
     * Also the top-level IndustryBean (typealias). title, id and isSelect are mutable. Data-class
     * equals and hashCode include them, so changing them in place changes equality; don't change
     * them while the bean is a set element or map key.
     */
    data class IndustryBean(
        var title :String = "",
        var id :Int = 0,
        val image :String = "",
        var isSelect :Int = 0
    )

    data class MessageBean(
        val title :String,
        val content :String,
        val imgUrl :String
    )


}

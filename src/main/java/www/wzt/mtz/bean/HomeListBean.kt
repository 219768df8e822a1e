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
     * isSelect is the only mutable field. Data-class equals and hashCode include it, so changing
     * it in place changes equality; don't change it while the bean is a set element or map key.
     */
    data class IndustryBean(
        val title :String,
        val id :Int,
        val image :String,
        var isSelect :Int
    )

    data class MessageBean(
        val title :String,
        val content :String,
        val imgUrl :String
    )


}

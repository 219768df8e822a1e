package www.wzt.mtz.bean

/**
 * Goods item with two ids: id is this store's added item, productId the supplier's product.
 */
data class GoodsItemBean(
    val buyNum : Int,//限制数量里面
    val cover : String,//商品图片
    val createTime : String,
    val id : String,//新增商品id
    val intro : String,//商品描述
    val orderNo : String,
    val price : Double,//新商品原价
    val newOriginalPrice : Double,//商品现价
    val productId : String,//供应商品id
    val productTitle : String,//商品名称
    val storeId : String,
    val updateTime : String,
    val quota : Int,//库存
    val merchandiseType : Int,//5.物流发货，6.电子卡密
    val meet : Int//是否超过限制 0.未超过限制 1.超过限制
)

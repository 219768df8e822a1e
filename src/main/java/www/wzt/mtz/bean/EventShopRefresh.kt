package www.wzt.mtz.bean

//刷新商品
data class EventShopRefresh(var data : Any? = null)

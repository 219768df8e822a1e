package www.wzt.mtz.bean

//直播结束
data class EventLiveEnd(var data : Any? = null)

package www.wzt.mtz.bean

//刷新直播列表
data class EventDataRefreshLiveList(var data : Any? = null)

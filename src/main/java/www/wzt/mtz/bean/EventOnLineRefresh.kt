package www.wzt.mtz.bean

//更新禁言列表
data class EventOnLineRefresh(var data: MutableList<NoSpeakBean.RecordsBean>?=null)

package www.wzt.mtz.bean

/**
 * A free meal's cut records, as the newest-cuts list has them.
 */
typealias BargainRecordBean = BargainTipsBean

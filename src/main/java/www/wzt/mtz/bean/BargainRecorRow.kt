package www.wzt.mtz.bean

/**
 * One cut of a free-meal bargain, as the newest-cuts list has it.
 */
typealias BargainRecorRow = BargainTipsRow

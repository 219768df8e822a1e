package www.wzt.mtz.bean

data class BargainRecordBean(
    val rows: List<BargainRecorRow> = emptyList()
)

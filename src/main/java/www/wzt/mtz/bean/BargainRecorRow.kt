package www.wzt.mtz.bean

/**
 * One friend's cut; minutes is how long ago it was made.
 */
data class BargainRecorRow(
    val avatar: String = "",
    val nickname: String = "",
    val higglePrice: Double = 0.0,
    val minutes: Int = 0
)

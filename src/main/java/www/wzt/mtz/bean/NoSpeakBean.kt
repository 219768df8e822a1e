/*
 * Page counters plus a records list; only a record's isNoSpeaking is a var, changeable in place.
 */
package www.wzt.mtz.bean

data class NoSpeakBean(
    val current: Int,
    val pages: Int,
    val size: Int,
    val total: Int,
    val records: List<RecordsBean>
) {
    data class RecordsBean(
        val avatar: String,
        val level: Int,
        val nickname: String,
        val phone: String,
        val tenimId: String,
        var isNoSpeaking: Int,
        val uid: Int
    )
}

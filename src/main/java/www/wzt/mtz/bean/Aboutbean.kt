package www.wzt.mtz.bean

/**
 * logo is a path relative to the storage host.
 */
data class Aboutbean(
    val intro: String = "",
    val logo: String = ""
)

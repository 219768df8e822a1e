package www.wzt.mtz.bean

/**
 * version is compared with this build's version code; musted other than 0 forces the update.
 */
data class verifyUpdatesBean(
    val version: Int = 0,
    val name: String = "",
    val content: String = "",
    val url: String = "",
    val musted: Int = 0
)

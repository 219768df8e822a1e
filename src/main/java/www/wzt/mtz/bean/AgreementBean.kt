package www.wzt.mtz.bean

/**
 * details is the agreement as HTML.
 */
data class AgreementBean(
    val details: String = ""
)

/*
 * A titled configuration entry whose value is plain text; both default to empty.
 */
package www.wzt.mtz.bean

data class ConfigBean(
    val title: String = "",
    val configValue: String = ""
)

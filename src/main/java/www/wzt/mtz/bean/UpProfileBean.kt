/*
 * Profile fields to upload; age is text and sex an Int code.
 */
package www.wzt.mtz.bean

data class UpProfileBean(
    val nickname: String = "",
    val avatar: String = "",
    val age: String = "",
    val sex: Int = 0
)

/*
 * Holds avatar, nickname and mobile strings and implements java.io.Serializable.
 */
package www.wzt.mtz.bean

import java.io.Serializable

data class MineBean(

    val avatar: String,

    val nickname: String,

    val mobile: String

) : Serializable

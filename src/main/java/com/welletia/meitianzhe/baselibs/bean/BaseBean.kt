package com.welletia.meitianzhe.baselibs.bean

/**
 * The envelope every API answer shares: code 1 means success, msg says what happened.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String = ""
}

/*
 * Wraps a single untyped payload, null unless one is given.
 */
package com.welletia.meitianzhe.baselibs.bean

data class EventBeauty(
    var data: Any? = null,
)

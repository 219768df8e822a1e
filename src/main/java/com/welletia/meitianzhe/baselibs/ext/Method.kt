package com.welletia.meitianzhe.baselibs.ext

/**
 * Two modes, BIND and INFLATE; nothing here uses them.
 */
enum class Method {
    BIND, INFLATE
}

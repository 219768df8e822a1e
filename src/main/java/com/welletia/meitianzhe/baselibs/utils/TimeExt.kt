/*
 * Extension forms that forward to the top-level functions in TimeUtil.
 */
package com.welletia.meitianzhe.baselibs.utils

fun Long.timeFormatDate(pattern: String): String = timeFormatDate(this, pattern)

fun String.timeFormatMillis(): Long = timeFormatMillis(this)

/*
 * Formats epoch millis and parses date text, building a new SimpleDateFormat on each call in the
 * China locale; unparseable text throws ParseException.
 */
package com.welletia.meitianzhe.baselibs.utils

import java.text.SimpleDateFormat
import java.util.Locale

fun timeFormatDate(time: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.CHINA).format(time)

/**
 * Millis of a "yyyy-MM-dd HH:mm:ss" date.
 */
fun timeFormatMillis(date: String): Long =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date)!!.time

/*
 * Converts dp to pixels with the system density, rounding half up: 10dp at density 2.75 is 27.5,
 * which gives 28.
 */
package com.welletia.meitianzhe.baselibs.ext

import android.content.res.Resources

fun Float.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun getDp(dp: Int): Int = dp.toFloat().dp2px()

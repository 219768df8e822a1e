/*
 * Reads and writes typed values in one private preferences file, which is looked up again on every
 * call. Writes use apply, so the new value is visible in memory at once but reaches disk in the
 * background.
 */
package com.welletia.meitianzhe.baselibs.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, in one SharedPreferences file.
 */
object SpUtils {
    const val FILE_NAME = "sp_config"

    /**
     * A null context throws NullPointerException here. MODE_PRIVATE keeps the file to this app.
     */
    private fun sp(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context?, key: String, def: String): String = sp(context).getString(key, def) ?: def

    @JvmStatic
    fun putString(context: Context?, key: String, value: String) = sp(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getInt(context: Context?, key: String, def: Int): Int = sp(context).getInt(key, def)

    @JvmStatic
    fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context?, key: String, def: Boolean): Boolean = sp(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun removeKey(context: Context?, key: String) = sp(context).edit().remove(key).apply()
}

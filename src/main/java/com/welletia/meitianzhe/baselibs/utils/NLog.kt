/*
 * Forwards to Log.d and Log.e, reading AppConfig.debug on every call.
 */
package com.welletia.meitianzhe.baselibs.utils

import android.util.Log
import com.welletia.meitianzhe.baselibs.config.AppConfig

/**
 * Logs only while AppConfig.openDebug() is on.
 */
object NLog {
    /**
     * Logging starts with the first call after openDebug runs; messages sent before that are
     * dropped, not queued.
     */
    fun d(tag: String, msg: String) {
        if (AppConfig.debug) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (AppConfig.debug) Log.e(tag, msg)
    }
}

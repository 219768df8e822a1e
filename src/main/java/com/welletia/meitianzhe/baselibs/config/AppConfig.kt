/*
 * Process-wide holder of the Application and a debug switch; the private setters leave init and
 * openDebug as the only ways to change them, and reading application before init throws.
 */
package com.welletia.meitianzhe.baselibs.config

import android.app.Application

object AppConfig {
    lateinit var application: Application
        private set
    var debug = false
        private set

    fun init(app: Application) {
        application = app
    }

    fun openDebug() {
        debug = true
    }
}

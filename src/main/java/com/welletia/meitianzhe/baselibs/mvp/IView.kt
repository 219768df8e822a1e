/*
 * Callbacks a screen implements so that requests can show loading, errors and messages.
 */
package com.welletia.meitianzhe.baselibs.mvp

interface IView {
    fun showLoading()
    fun hideLoading()
    fun showError(errorMsg: String)
    fun showDefaultMsg(msg: String)
    fun showMsg(msg: String)
}

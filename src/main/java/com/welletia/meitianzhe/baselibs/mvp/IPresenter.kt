/*
 * A presenter is attached to a view and later detached; the in modifier makes V contravariant.
 */
package com.welletia.meitianzhe.baselibs.mvp

interface IPresenter<in V : IView?> {
    fun attachView(mRootView: V)
    fun detachView()
}

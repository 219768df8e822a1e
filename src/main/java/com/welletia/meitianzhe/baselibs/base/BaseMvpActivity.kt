/*
 * Base activity for the MVP pattern: initView builds the presenter through createPresenter and
 * attaches this activity as its view, and onDestroy detaches and then drops it. Error and message
 * callbacks show a toast, while the loading callbacks do nothing.
 */
package com.welletia.meitianzhe.baselibs.base

import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

abstract class BaseMvpActivity<in V : IView, P : IPresenter<V>> : BaseActivity(),
    IView {

    var mPresenter: P? = null
        /**
         * Other classes can read the presenter, but only this class and its subclasses can replace
         * it.
         */
        protected set

    protected abstract fun createPresenter(): P?

    override fun initView() {
        mPresenter = createPresenter()
        // The cast relies on the subclass also being a V; a null presenter skips attachment.
        mPresenter?.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(this,errorMsg)
    }

    override fun showDefaultMsg(msg: String) {
        showToast(this,msg)
    }

    override fun showMsg(msg: String) {
        showToast(this,msg)
    }
}

/*
 * Base fragment for the MVP pattern: initView creates the presenter through createPresenter and
 * attaches this fragment as its view. The presenter lives as long as the fragment's view, not the
 * fragment itself. Error and message callbacks show a toast, and the loading callbacks do nothing.
 */
package com.welletia.meitianzhe.baselibs.base

import android.view.View
import com.welletia.meitianzhe.baselibs.ext.showToast
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

abstract class BaseMvpFragment<in V : IView, P : IPresenter<V>> : BaseFragment(), IView {

    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P?

    override fun initView(view: View) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    /**
     * The presenter is released together with the view, so a fragment that gets a new view builds
     * a fresh presenter in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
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

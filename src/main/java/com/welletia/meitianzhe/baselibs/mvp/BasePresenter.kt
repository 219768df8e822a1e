/*
 * Holds the view and a model created anew on each attachView. detachView cancels the model's
 * requests and then drops both references.
 */
package com.welletia.meitianzhe.baselibs.mvp

abstract class BasePresenter<M : IModel, V : IView> : IPresenter<V> {
    protected var mModel: M? = null
    protected var mView: V? = null

    abstract fun createModel(): M?

    override fun attachView(mRootView: V) {
        mView = mRootView
        mModel = createModel()
    }

    override fun detachView() {
        mModel?.onDetach()
        mModel = null
        mView = null
    }
}

/*
 * Subscribes an API Observable on the io thread and delivers its answer on the main thread,
 * splitting each answer by code into success and error callbacks. The first overload does the
 * work. The other two call it, passing a default error handler that shows the answer's msg through
 * the view. Each subscription's Disposable goes to the model, so the model's onDetach can cancel
 * it.
 */
package com.welletia.meitianzhe.baselibs.ext

import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.welletia.meitianzhe.baselibs.http.exception.ExceptionHandle
import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IView
import com.welletia.meitianzhe.baselibs.rx.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Sends the request: an answer with code 1 goes to onSuccess, any other code to onError;
 * a failed request shows ExceptionHandle's message on the view.
 */
fun <T : BaseBean> Observable<T>.ss(
    model: IModel?,
    view: IView?,
    isShowLoading: Boolean = true,
    onSuccess: (T) -> Unit,
    onError: (T) -> Unit,
) {
    // compose comes before subscribe, so the thread switch covers the whole request; nothing is
    // returned, so the model is the only place the request can be cancelled.
    compose(SchedulerUtils.ioToMain()).subscribe(object : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            if (isShowLoading) view?.showLoading()
            // With a null model the Disposable is kept nowhere, and the request runs to its end.
            model?.addDisposable(d)
        }

        override fun onNext(t: T) {
            view?.hideLoading()
            // A missing code field leaves BaseBean's default 0, which goes to onError like any
            // code other than 1.
            if (t.code == 1) onSuccess(t) else onError(t)
        }

        override fun onError(e: Throwable) {
            view?.hideLoading()
            view?.showError(ExceptionHandle.handleException(e))
        }

        override fun onComplete() {}
    })
}

/** As above; an error answer shows its msg. */
fun <T : BaseBean> Observable<T>.ss(
    model: IModel?,
    view: IView?,
    isShowLoading: Boolean = true,
    onSuccess: (T) -> Unit,
) = ss(model, view, isShowLoading, onSuccess) { view?.showDefaultMsg(it.msg) }

/**
 * Needed because nullable function types erase to the same Function1 as the first overload, which
 * would give both the same JVM signature.
 */
@JvmName("ssCallback")
fun <T : BaseBean> Observable<T>.ss(
    model: IModel?,
    view: IView?,
    isShowLoading: Boolean = true,
    successCallback: ((T) -> Unit)? = null,
    errorCallback: ((T) -> Unit)? = null,
) = ss(model, view, isShowLoading, { successCallback?.invoke(it) }) {
    // A null errorCallback falls back to showing msg; a null successCallback makes success do
    // nothing.
    if (errorCallback != null) errorCallback(it) else view?.showDefaultMsg(it.msg)
}

/*
 * Collects every Disposable a request registers into one CompositeDisposable and disposes them
 * together on onDetach.
 */
package com.welletia.meitianzhe.baselibs.mvp

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class BaseModel : IModel {
    private val disposables = CompositeDisposable()

    override fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    override fun onDetach() {
        // clear rather than dispose keeps the container usable, so requests added after a detach
        // are still tracked.
        disposables.clear()
    }
}

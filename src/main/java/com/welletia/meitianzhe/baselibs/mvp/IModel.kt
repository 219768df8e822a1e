package com.welletia.meitianzhe.baselibs.mvp

import io.reactivex.rxjava3.disposables.Disposable

interface IModel {
    /** Keeps a running request, so onDetach can cancel it when the view goes. */
    fun addDisposable(disposable: Disposable?)
    fun onDetach()
}

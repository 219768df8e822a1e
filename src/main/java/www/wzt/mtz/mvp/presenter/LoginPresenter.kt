/*
 * Relays each login request from the view to the model and sends the outcome back. Every method
 * hands the model's returned value, with mModel and mView, to ss along with two handlers: success
 * passes it.data to the view, and error passes the error to loginError. Only loginWZT reports
 * success through loginSuccessWZT; the other three share loginSuccess.
 */
package www.wzt.mtz.mvp.presenter

import com.welletia.meitianzhe.baselibs.ext.ss
import com.welletia.meitianzhe.baselibs.mvp.BasePresenter
import www.wzt.mtz.mvp.contract.LoginContract
import www.wzt.mtz.mvp.model.LoginModel

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {
    override fun createModel(): LoginContract.Model = LoginModel()

    override fun login(account: String, pwd: String) {
        // If mModel is null the whole chain is skipped and the view gets neither callback.
        mModel?.login(account, pwd)?.ss(mModel, mView, onSuccess = {
            mView?.loginSuccess(it.data)
        }, onError = {
            mView?.loginError(it)
        })
    }

    override fun loginWeChat(unionId: String, loginResource: Int) {
        mModel?.loginWeChat(unionId, loginResource)?.ss(mModel, mView, onSuccess = {
            mView?.loginSuccess(it.data)
        }, onError = {
            mView?.loginError(it)
        })
    }

    override fun loginWZT(account: String, pwd: String) {
        mModel?.loginWZT(account, pwd)?.ss(mModel, mView, onSuccess = {
            mView?.loginSuccessWZT(it.data)
        }, onError = {
            mView?.loginError(it)
        })
    }

    override fun codeLogin(account: String, captcha: String) {
        mModel?.codeLogin(account, captcha)?.ss(mModel, mView, onSuccess = {
            mView?.loginSuccess(it.data)
        }, onError = {
            mView?.loginError(it)
        })
    }
}

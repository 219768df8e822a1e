/*
 * Defines the MVP roles for four login routes: password, captcha, WeChat union id and a WZT
 * account. Three model calls share HttpResult<UserInfo> and the loginSuccess callback. The view
 * also has one shared error callback that receives a BaseBean.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.bean.BaseBean
import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo

interface LoginContract {
    interface View : IView {
        fun loginSuccess(userInfo: UserInfo)
        /**
         * This is the only failure callback, and it is shared by all four login routes, so it
         * receives a BaseBean rather than a route-specific type.
         */
        fun loginError(bean: BaseBean)
        /**
         * loginWZT returns WztUserInfo, while the other three logins return UserInfo.
         */
        fun loginSuccessWZT(userInfo: WztUserInfo)

    }

    interface Presenter : IPresenter<View> {
        fun login(account: String, pwd: String)
        fun codeLogin(account: String, captcha: String)
        /**
         * loginResource is an Int code whose allowed values this contract does not define.
         */
        fun loginWeChat(unionId: String, loginResource: Int)
        fun loginWZT(account: String, pwd: String)

    }

    interface Model : IModel {
        fun login(account: String, pwd: String): Observable<HttpResult<UserInfo>>
        fun codeLogin(account: String, captcha: String): Observable<HttpResult<UserInfo>>
        fun loginWeChat(unionId: String, loginResource: Int): Observable<HttpResult<UserInfo>>
        fun loginWZT(account: String, pwd: String): Observable<HttpResult<WztUserInfo>>

    }
}

/*
 * Maps the login contract's four sign-in routes onto the shared Retrofit service, and each returns
 * the service's Observable unchanged. Three routes send the fixed platform string "android" as an
 * extra argument. The WZT route calls cipherLoginWZT instead and yields a WztUserInfo rather than
 * a UserInfo.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.bean.WztUserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.LoginContract

class LoginModel : BaseModel(), LoginContract.Model {

    override fun login(account: String, pwd: String): Observable<HttpResult<UserInfo>> {
        return MainRetrofit.service.login(account, pwd,"android")
    }

    override fun loginWeChat(unionId: String, loginResource: Int): Observable<HttpResult<UserInfo>> {
        return MainRetrofit.service.loginWeChat(unionId, loginResource,"android")
    }

    override fun loginWZT(account: String, pwd: String): Observable<HttpResult<WztUserInfo>> {
        return MainRetrofit.service.cipherLoginWZT(account, pwd)
    }

    override fun codeLogin(account: String, captcha: String): Observable<HttpResult<UserInfo>> {
        return MainRetrofit.service.loginCode(account, captcha,"android")
    }
}

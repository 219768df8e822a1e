/*
 * Forwards the main screen's requests for banners, collected articles, login and logout to the
 * shared Retrofit service, returning each Observable as it is.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.Banner
import www.wzt.mtz.bean.CollectionArticle
import www.wzt.mtz.bean.CollectionResponseBody
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.MainContract

class MainModel : BaseModel(), MainContract.Model {

    /**
     * getBanners and getBannerList both yield banner lists, but they call different service
     * methods.
     */
    override fun getBanners(): Observable<HttpResult<List<Banner>>> {
        return MainRetrofit.service.getHomeBanner()
    }

    override fun login(username: String, password: String): Observable<HttpResult<UserInfo>> {
        // This login passes an empty string as the third argument, where LoginModel passes
        // "android".
        return MainRetrofit.service.login(username, password, "")
    }

    override fun getBannerList(): Observable<HttpResult<List<Banner>>> {
        return MainRetrofit.service.getBannerList()
    }

    override fun getCollectList(page: Int): Observable<HttpResult<CollectionResponseBody<CollectionArticle>>> {
        return MainRetrofit.service.getCollectList(page)
    }

    override fun logout(): Observable<HttpResult<Any>> {
        return MainRetrofit.service.logout()
    }
}

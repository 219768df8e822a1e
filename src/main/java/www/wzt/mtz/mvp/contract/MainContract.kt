/*
 * The main screen's contract. The View gets callbacks for login, logout, banners and collections.
 * The Model returns each request as an Observable of HttpResult, for ss to subscribe. The
 * Presenter adds nothing beyond attach and detach.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.Banner
import www.wzt.mtz.bean.CollectionArticle
import www.wzt.mtz.bean.CollectionResponseBody
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.UserInfo

interface MainContract {
    interface View : IView {
        fun loginSuccess()
        fun logoutSuccess()
        fun showCollectList(collectionResponseBody: CollectionResponseBody<CollectionArticle>)
        fun showBanners(banners: List<Banner>)
        fun showBannerList(bannerList: List<Banner>)
    }

    /**
     * Has no methods of its own; MainPresenter gets attach and detach from BasePresenter.
     */
    interface Presenter : IPresenter<View>

    interface Model : IModel {
        fun getBanners(): Observable<HttpResult<List<Banner>>>
        fun login(username: String, password: String): Observable<HttpResult<UserInfo>>
        fun getBannerList(): Observable<HttpResult<List<Banner>>>
        fun getCollectList(page: Int): Observable<HttpResult<CollectionResponseBody<CollectionArticle>>>
        /**
         * The answer body is typed Any, so no content is read from it.
         */
        fun logout(): Observable<HttpResult<Any>>
    }
}

/*
 * Defines the MVP roles for the home list and for a filtered, paged store list. The model returns
 * Observables of HttpResult, and the view receives HomeListBean or StoreBean.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean

interface HomeListContract {
    interface View : IView {
        fun getHomeListData(homeListBean: HomeListBean)
        fun getStoreListData(storeBean: StoreBean)
    }

    interface Presenter : IPresenter<View> {
        fun getHomeListData()
        /**
         * Latitude and longitude are passed as Strings. pageNum and pageSize select the page.
         * sortType and isOnlyBawangMeal are Int codes whose values this contract does not define.
         * SearchContract declares the same eight parameters.
         */
        fun getStoreListData(
            industryId: String,
            keywords: String,
            latitude: String,
            longitude: String,
            pageNum: Int,
            pageSize: Int,
            sortType: Int,
            isOnlyBawangMeal: Int
        )
    }

    interface Model : IModel {
        fun getHomeListData(): Observable<HttpResult<HomeListBean>>
        fun getStoreListData(
            industryId: String,
            keywords: String,
            latitude: String,
            longitude: String,
            pageNum: Int,
            pageSize: Int,
            sortType: Int,
            isOnlyBawangMeal: Int
        ): Observable<HttpResult<StoreBean>>
    }
}

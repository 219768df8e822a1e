/*
 * Defines the MVP roles for a paged store search. The presenter and model take the same eight
 * parameters as the store list in HomeListContract, and the view receives the StoreBean unwrapped
 * from HttpResult.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean

interface SearchContract {
    interface View : IView {
        fun getStoreListData(storeBean: StoreBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * keywords carries the search text. The coordinates are Strings, paging uses pageNum and
         * pageSize, and sortType and isOnlyBawangMeal are Int codes that this contract does not
         * define.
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

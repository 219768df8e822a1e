/*
 * Loads stores filtered by industryId. getStoreListData also takes a keyword, a sort code and the
 * isOnlyBawangMeal flag, while getUseableStoreList takes only industry, location and paging. Both
 * Model calls return StoreBean, and the View has only getStoreListData, so the results of either
 * query arrive through that one callback.
 */
package www.wzt.mtz.mvp.contract

import com.welletia.meitianzhe.baselibs.mvp.IModel
import com.welletia.meitianzhe.baselibs.mvp.IPresenter
import com.welletia.meitianzhe.baselibs.mvp.IView

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean

/**
 * 金刚区根据industryId获取列表
 */
interface VajraContract {
    interface View : IView{
        fun getStoreListData(storeBean: StoreBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * sortType and isOnlyBawangMeal are both Int codes rather than enums or Booleans, and they
         * are passed on unchanged.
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
        fun getUseableStoreList(
            industryId: String,
            latitude: String,
            longitude: String,
            pageNum: Int,
            pageSize: Int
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
        fun getUseableStoreList(
            industryId: String,
            latitude: String,
            longitude: String,
            pageNum: Int,
            pageSize: Int
        ): Observable<HttpResult<StoreBean>>
    }
}

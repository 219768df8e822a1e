/*
 * Provides two home screen queries. getHomeListData takes no parameters, and getStoreListData
 * forwards eight filter, location, paging and sort values to getStoreList. Both return the
 * service's Observable unchanged.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HomeListBean
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.HomeListContract

class HomeListModel : BaseModel(),HomeListContract.Model {
    override fun getHomeListData(): Observable<HttpResult<HomeListBean>> {
        return MainRetrofit.service.getHomeList()
    }

    override fun getStoreListData(
        industryId: String,
        keywords: String,
        latitude: String,
        longitude: String,
        pageNum: Int,
        pageSize: Int,
        sortType: Int,
        isOnlyBawangMeal: Int
    ): Observable<HttpResult<StoreBean>> {
        // The arguments must stay in getStoreList's order. latitude and longitude are adjacent
        // strings, so swapping them would still compile.
        return MainRetrofit.service.getStoreList(
            industryId, keywords, latitude,
            longitude, pageNum, pageSize, sortType, isOnlyBawangMeal
        )
    }
}

/*
 * Fetches paged store lists, both as StoreBean, passing every argument straight through to the
 * service.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel
import io.reactivex.rxjava3.core.Observable
import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.VajraContract

class VajraModel : BaseModel(), VajraContract.Model {
    /**
     * Full search that adds keywords, a sortType and the isOnlyBawangMeal flag on top of industry,
     * location and paging. Coordinates travel as strings, so their formatting is left to the
     * caller.
     */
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
        return MainRetrofit.service.getStoreList(
            industryId,
            keywords,
            latitude,
            longitude,
            pageNum,
            pageSize,
            sortType,
            isOnlyBawangMeal
        )
    }

    /**
     * A narrower query with no keyword or sorting, only industry, location and paging.
     */
    override fun getUseableStoreList(
        industryId: String,
        latitude: String,
        longitude: String,
        pageNum: Int,
        pageSize: Int
    ): Observable<HttpResult<StoreBean>> {
        return MainRetrofit.service.getUseableStoreList(
            industryId,
            latitude,
            longitude,
            pageNum,
            pageSize
        )
    }

}

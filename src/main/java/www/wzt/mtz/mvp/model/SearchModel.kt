/*
 * Searches stores by industry, keyword and location, one page at a time, by passing all eight
 * parameters in order to the shared Retrofit getStoreList call. The caller supplies the
 * coordinates as strings.
 */
package www.wzt.mtz.mvp.model

import com.welletia.meitianzhe.baselibs.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

import www.wzt.mtz.bean.HttpResult
import www.wzt.mtz.bean.StoreBean
import www.wzt.mtz.http.MainRetrofit
import www.wzt.mtz.mvp.contract.SearchContract

class SearchModel : BaseModel(), SearchContract.Model {
    override fun getStoreListData(
        industryId: String,
        keywords: String,
        latitude: String,
        longitude: String,
        pageNum: Int,
        pageSize: Int,
        sortType: Int,
        isOnlyBawangMeal:Int
    ): Observable<HttpResult<StoreBean>> {
        return MainRetrofit.service.getStoreList(industryId, keywords, latitude, longitude, pageNum, pageSize, sortType,isOnlyBawangMeal)
    }
}
